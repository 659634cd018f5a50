/*
 * Binds one ImageSpec to a list row that shows the image through Glide and offers save, share and
 * pick buttons, each forwarding the adapter position and a fixed code to a ProgressListener. bind
 * stores the item, builds tintList and starts the image request, whose listener records a
 * GifDrawable when the loaded result is animated. Tapping the image then starts or stops that
 * animation and does nothing for still images. A StartupActivity host started with ACTION_PICK or
 * ACTION_GET_CONTENT shows the pick button and hides save and share with INVISIBLE, so they keep
 * their space.
 */
package com.ixvivio.k40.viewholder;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.ixvivio.k40.R;
import com.ixvivio.k40.StartupActivity;
import com.ixvivio.k40.e.ProgressListener;
import com.ixvivio.k40.model.ImageSpec;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.ColorStateListFactory;
import com.ixvivio.k40.util.GlideRequestBuilder;
import com.ixvivio.k40.util.GlideRequestManager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public final class ImageViewHolder extends BaseViewHolder {

    private final ProgressListener clickListener;
    /**
     * Built on each bind by loadTintList but not applied to any view in this class.
     */
    public ColorStateList tintList;
    public final ImageView imageView;
    public ImageSpec item;
    List<String> fontNames = new ArrayList<>();
    private int imageHeight = 0;
    /**
     * Written only by the image request's listener and cleared at the start of every load; the
     * image tap handler reads it.
     */
    GifDrawable gifDrawable = null;
    private ImageButton shareButton = null,
            saveButton;
    private Button pickButton;
    DatabaseReference databaseRef = null;
    ValueEventListener valueListener = null;
    float density;
    RequestOptions requestOptions;

    public ImageViewHolder(View itemView, ProgressListener listener) {
        super(itemView);
        this.clickListener = listener;
        fontNames = AppSettings.listAssets("fonts");
        imageView = (ImageView) itemView.findViewById(R.id.image);
        imageHeight = imageView.getLayoutParams().height;
        saveButton = (ImageButton) itemView.findViewById(R.id.btn_save);
        pickButton = (Button) itemView.findViewById(R.id.btn_pick);

        shareButton = (ImageButton) itemView.findViewById(R.id.btn_share);

        density = itemView.getContext().getResources().getDisplayMetrics().density;
        saveButton.setImageResource(R.drawable.ic_save);

        requestOptions =
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontAnimate();

        try {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are logged on every tap, whether or not the image is animated;
                    // item must be bound first.
                    AppLog.log(item.mimeType);
                    AppLog.log(item.originalUrl);
                    // Toggles playback of an animated image
                    if (gifDrawable != null) {
                        if (gifDrawable.isRunning()) {
                            gifDrawable.stop();
                        } else {
                            gifDrawable.start();
                        }
                        return;
                    }

                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Animation myAnim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(myAnim);
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition(), 20);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Animation myAnim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.image_click);
                        v.startAnimation(myAnim);
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition(), 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            pickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Unlike the card holder, pick sends code 19 with no file path and plays
                        // no press animation.
                        if (clickListener != null)
                            clickListener.onItemClick(getAdapterPosition(), 19);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When opened to pick an image, only the pick button is offered
        if (itemView.getContext() instanceof StartupActivity) {
            String action = ((StartupActivity) itemView.getContext()).getIntent().getAction();

            if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
                pickButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.INVISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * On failure tintList keeps its previous value, which is null for a holder that has not been
     * bound yet.
     */
    private void loadTintList() {
        try {
            tintList = ColorStateListFactory.buildColorStateList(itemView.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadImage() {
        // Cleared before the new request so that, on a recycled row, a tap before the new image
        // arrives cannot start or stop the previous item's animation.
        gifDrawable = null;
        // The black placeholder shows first, then this request on item.thumbnailUrl, until the main
        // request at item.width by item.height replaces it.
        GlideRequestBuilder<Drawable> thumbnailRequest =
                ((GlideRequestManager) Glide.with(itemView)).drawableRequest()
                        .setPlaceholder(new ColorDrawable(Color.BLACK))
                        .load(item.thumbnailUrl);

        ((GlideRequestManager) Glide.with(itemView)).loadString(item.imageUrl)
                .noAnimation()
                .setPlaceholder(new ColorDrawable(Color.BLACK))
                .setOverrideSize(item.width, item.height)
                .thumbnail(thumbnailRequest)
                .addListener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e) {
                        // Logs the failure's root causes under the package tag; returning false
                        // leaves the failure to Glide's usual handling for the target.
                        e.logRootCauses("com.ixvivio.k40");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource) {
                        Drawable drawable = (Drawable) resource;
                        // Any result that is not a GifDrawable resets the field to null, so
                        // tapping toggles playback only for animated images.
                        if (drawable instanceof GifDrawable) {
                            gifDrawable = (GifDrawable) drawable;
                        } else {
                            gifDrawable = null;
                        }
                        // Returning false lets Glide set the drawable on imageView as usual.
                        return false;
                    }
                }).into(imageView).clearOnDetach();
    }

    /**
     * item must be assigned first, because loadImage reads its thumbnailUrl, imageUrl and size.
     */
    public final void bind(ImageSpec item) {
        this.item = item;
        this.loadTintList();
        this.loadImage();
        this.checkContext();
    }

    public final void checkContext() {

        if (itemView == null) {
            return;
        }

        if (itemView.getContext() == null) {
        }
    }

}
