// Stand-in for the support library's AlertController: the message view of a shown dialog, and the builder parameters (AlertParams) that fill a framework android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class AlertController {
    /** The message view; set once the dialog has built its views. */
    public TextView mMessageView;

    public static class AlertParams {
        final Context context;
        final int theme;
        CharSequence title;
        int titleId;
        CharSequence message;
        Drawable icon;
        View view;
        int viewLayoutResId;
        ListAdapter adapter;
        DialogInterface.OnClickListener adapterListener;
        CharSequence positiveText;
        DialogInterface.OnClickListener positiveListener;
        /** The negative button's text. */
        public CharSequence mNegativeButtonText;
        /** The negative button's listener. */
        public DialogInterface.OnClickListener mNegativeButtonListener;

        AlertParams(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        /** Fills the dialog with everything set so far. */
        void apply(final android.app.AlertDialog dialog) {
            Context themed = dialog.getContext();
            if (title != null) {
                dialog.setTitle(title);
            } else if (titleId != 0) {
                dialog.setTitle(titleId);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (icon != null) {
                dialog.setIcon(icon);
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (mNegativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener);
            }
            View content = view;
            if (adapter != null) {
                ListView list = new ListView(themed);
                list.setAdapter(adapter);
                list.setOnItemClickListener((parent, item, position, id) -> {
                    if (adapterListener != null) {
                        adapterListener.onClick(dialog, position);
                    }
                    dialog.dismiss();
                });
                // When an adapter is set, the list replaces any custom view, so a dialog given
                // both shows only the list; the support AlertController shows the custom view as
                // well.
                content = list;
            } else if (content == null && viewLayoutResId != 0) {
                content = android.view.LayoutInflater.from(themed).inflate(viewLayoutResId, null);
            }
            if (content != null) {
                dialog.setView(content);
            }
        }
    }
}
