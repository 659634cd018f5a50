/*
 * Binds a settings item to a category tile. The constructor finds the views, sets the title font,
 * builds one set of Glide options and wires the click. bind then fills the image, the image count,
 * the new-count badge and the title. The RecyclerView reuses one holder for many items, so bind
 * sets each text on every call. The click handler reads the adapter position when the click
 * happens, not when bind runs.
 */
package com.ixvivio.k40.viewholder;

import android.graphics.Typeface;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixvivio.k40.R;
import com.ixvivio.k40.e.ProgressListener;
import com.ixvivio.k40.model.SettingsItem;
import com.ixvivio.k40.util.GlideRequestManager;

import java.util.Locale;

/**
 * Category tile. A click sends code 1 with getAdapterPosition() to the listener, and nothing happens when the
 * listener is null.
 */
public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    /**
     * The item most recently passed to bind; null until the first bind.
     */
    public SettingsItem item;
    public ImageView itemImage;
    public TextView itemText;
    Typeface typeface;
    RequestOptions requestOptions;
    ProgressListener listener;
    public TextView countText;
    public TextView newCountText;
    public ImageView topImage;
    public ImageView bottomImage;
    ConstraintLayout card;

    public CategoryViewHolder(View view, final ProgressListener clickListener) {
        super(view);
        this.listener = clickListener;
        // One try covers every lookup, so a ClassCastException from one cast leaves the fields
        // after it null.
        try {
            this.itemText = (TextView) view.findViewById(R.id.itemText);
            this.countText = (TextView) view.findViewById(R.id.itemCountText);
            this.newCountText = (TextView) view.findViewById(R.id.itemNewCountText);
            this.itemImage = (ImageView) view.findViewById(R.id.itemImage);
            this.topImage = (ImageView) view.findViewById(R.id.topItemImage);
            this.bottomImage = (ImageView) view.findViewById(R.id.bottomItemImage);
            this.card = (ConstraintLayout) view.findViewById(R.id.cat_card);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A missing font asset is caught here, and the title keeps its default typeface.
            this.typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/font2.otf");
            this.itemText.setTypeface(this.typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built once per holder and applied to every load in loadImage. It caches source and
        // transformed images on disk, skips the memory cache, crops to fill the view and shows
        // place_holder until the image arrives.
        this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.place_holder).skipMemoryCache(true).priority(Priority.NORMAL);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    if (clickListener != null) {
                        // getAdapterPosition() is read at click time, so it follows moves made
                        // since bind. While the holder is being removed it can be
                        // RecyclerView.NO_POSITION (-1), and that value is passed on unchanged.
                        clickListener.onItemClick(getAdapterPosition(), 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * url must be a URI string. bind calls this only when url is non-null, and otherwise the image
     * view keeps what it had.
     */
    private void loadImage(ImageView imageView, String url) {
        // The cast on the next line needs Glide.with to return a GlideRequestManager; any other
        // type throws ClassCastException.
        Uri uri = Uri.parse(url);
        ((GlideRequestManager) Glide.with(itemView)).loadUri(uri).apply(this.requestOptions).into(imageView);
    }

    public final void bind(SettingsItem category) {
        this.item = category;
        if (this.item.url != null) {
            loadImage(this.itemImage, this.item.url);
        }
        // count is formatted into images_count under the Arabic locale, so the digits follow that
        // locale rather than the device default. The text is set on every bind, so a recycled tile
        // never shows an earlier count.
        this.countText.setText(String.format(new Locale("ar"), itemView.getContext().getString(R.string.images_count), new Object[]{Integer.valueOf(this.item.count)}));
        // A positive newCount shows the new-count badge. Values 1 to 10 use new_images_count and
        // larger values use new_images_count2, so 7 uses the first and 25 the second. Zero or
        // below keeps the badge's space (INVISIBLE) and clears its text.
        if (this.item.newCount > 0) {
            this.newCountText.setVisibility(View.VISIBLE);
            this.newCountText.setText(String.format(new Locale("ar"), itemView.getContext().getString(this.item.newCount <= 10 ? R.string.new_images_count : R.string.new_images_count2), new Object[]{Integer.valueOf(this.item.newCount)}));
        } else {
            this.newCountText.setVisibility(View.INVISIBLE);
            this.newCountText.setText("");
        }
        try {
            this.itemText.setText(this.item.title);
        } catch (Exception e) {
            this.itemText.setText(this.item.title);
            e.printStackTrace();
        }
    }
}
