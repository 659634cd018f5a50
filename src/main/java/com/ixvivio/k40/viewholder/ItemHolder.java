/*
 * Shows a StringPair's title and text in a list row, with the title set in an asset font. buildUrl
 * is a static helper that works without a holder.
 */
package com.ixvivio.k40.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.ixvivio.k40.R;
import com.ixvivio.k40.config.ContactConstants;
import com.ixvivio.k40.fcm.TopicManager;
import com.ixvivio.k40.model.StringPair;
import com.ixvivio.k40.util.FileNameUtil;

public final class ItemHolder extends BaseViewHolder
{
    TextView titleView;
    TextView textView;

    public ItemHolder(View itemView)
    {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.item_title);
        textView = (TextView) itemView.findViewById(R.id.item_text);

        Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/font2.otf");
        titleView.setTypeface(font);
    }

    public static String buildUrl(String storedUrl)
    {
        String url = storedUrl.replace(TopicManager.hostPlaceholder, "http://".concat(ContactConstants.contactAddress.split("@")[0]));
        return FileNameUtil.appendJpgExtension(url);
    }

    public final void bind(StringPair item)
    {
        titleView.setText(item.title);
        textView.setText(item.text);
    }
}
