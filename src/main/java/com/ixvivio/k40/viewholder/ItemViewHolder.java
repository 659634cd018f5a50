/*
 * Binds a list item to a tile that shows its image and trimmed title, and reports clicks to the
 * listener with code 1. The constructor finds the views and sets the title font once per holder.
 * bind runs for each item recycled into the holder, so it clears the count, new-count and title
 * texts before setting the title again.
 */
package com.ixvivio.k40.viewholder;

import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvivio.k40.R;
import com.ixvivio.k40.e.ProgressListener;
import com.ixvivio.k40.model.ListItem;
import com.ixvivio.k40.util.GlideRequestManager;

/**
 * List entry tile. A click sends code 1 with getAdapterPosition() when a listener is set.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {

    private ListItem item;
    public ImageView itemImage;
    public TextView itemText;
    public TextView newCountText;
    public TextView countText;
    ProgressListener listener;
    ConstraintLayout card;

    public ItemViewHolder(View view, final ProgressListener clickListener) {
        super(view);
        this.listener = clickListener;
        // One try covers every lookup, so a failed cast leaves the fields after it null.
        try {
            this.itemText = (TextView) view.findViewById(R.id.itemText);
            this.countText = (TextView) view.findViewById(R.id.itemCountText);
            this.newCountText = (TextView) view.findViewById(R.id.itemNewCountText);
            this.itemImage = (ImageView) view.findViewById(R.id.itemImage);
            this.card = (ConstraintLayout) view.findViewById(R.id.cat_card);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A missing font asset is caught, and the title keeps the default typeface.
            this.itemText.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/font2.otf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    if (clickListener != null) {
                        // The position is read at click time and may be RecyclerView.NO_POSITION
                        // (-1) while the holder is being removed.
                        clickListener.onItemClick(getAdapterPosition(), 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * title must be non-null. It is trimmed in place, so the caller's ListItem changes too. A
     * null url skips the load, and itemImage keeps its previous image.
     */
    public final void bind(ListItem item) {
        this.item = item;
        this.item.title = this.item.title.trim();
        // The cast needs Glide.with to return a GlideRequestManager. The load uses Glide's default
        // options with no placeholder.
        if (this.item.url != null) {
            ((GlideRequestManager) Glide.with(itemView)).loadString(this.item.url).into(this.itemImage);
        }
        // List items put no content in the count views, so they are emptied on every bind to keep
        // text from an earlier item off the tile.
        this.countText.setText("");
        this.newCountText.setText("");
        this.itemText.setText("");
        try {
            this.itemText.setText(this.item.title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
