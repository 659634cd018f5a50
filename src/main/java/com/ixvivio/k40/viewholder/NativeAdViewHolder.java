/*
 * Fills a row with a native ad. The constructor finds the ad panel, tints its progress bar and
 * inflates one ad card for the holder. showAd takes the next ad from the shared NativeAdManager,
 * fills the card's asset views and swaps the card into the panel. Colors are loaded before
 * populating because populateNativeAdView reads colorStateList for the text, icon and button
 * colors. When no ad is available the panel keeps what it showed before, and every exception
 * inside showAd is caught and printed.
 */
package com.ixvivio.k40.viewholder;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixvivio.k40.R;
import com.ixvivio.k40.ads.NativeAdManager;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.ColorStateListFactory;

public final class NativeAdViewHolder extends RecyclerView.ViewHolder {
    /**
     * Loaded once in the constructor and used for the headline and call-to-action text.
     */
    private Typeface typeface;

    /**
     * Null until showAd calls loadColors.
     */
    ColorStateList colorStateList;
    RequestOptions requestOptions;

    /**
     * Inflated once per holder and reused by every showAd call.
     */
    CardView adCard;
    /**
     * The ad most recently taken from NativeAdManager; null until showAd gets one.
     */
    UnifiedNativeAd nativeAd = null;
    private FrameLayout adPanel;

    public NativeAdViewHolder(View view) {
        super(view);
        this.adPanel = (FrameLayout) view.findViewById(R.id.ad_panel);
        this.typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/font2.otf");
        try {
            ProgressBar progressBar = (ProgressBar) this.adPanel.findViewById(R.id.progressBar);
            // The indeterminate drawable is tinted with colorAccent in MULTIPLY mode. A missing
            // progress bar is caught, so the constructor still finishes.
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(progressBar.getContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().priority(Priority.HIGH);
        // Inflating with a null parent gives a detached card that showAd can add to adPanel later.
        this.adCard = (CardView) ((LayoutInflater) view.getContext().getSystemService("layout_inflater")).inflate(R.layout.item_app_install_adv_ad4, null);
    }

    private void populateNativeAdView(UnifiedNativeAd ad, UnifiedNativeAdView unifiedNativeAdView) {
        ad.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

        });
        // The asset views are registered before any text is set, so the getters below return this
        // card's headline, body and call-to-action views.
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.appinstall_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.appinstall_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.appinstall_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.appinstall_app_icon));
        unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.appinstall_price));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.appinstall_stars));
        unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.appinstall_store));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) unifiedNativeAdView.getBodyView()).setText(ad.getBody());
        ((TextView) unifiedNativeAdView.getBodyView()).setTextColor(this.colorStateList.getDefaultColor());
        ((TextView) unifiedNativeAdView.getHeadlineView()).setTypeface(this.typeface);
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(ad.getCallToAction());
        // An ad without an icon hides the whole icon panel, and GONE also gives up its space in
        // the layout.
        try {
            if (ad.getIcon() == null) {
                unifiedNativeAdView.findViewById(R.id.icon_panel).setVisibility(View.GONE);
            } else {
                unifiedNativeAdView.findViewById(R.id.icon_panel).setVisibility(View.VISIBLE);
                ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                unifiedNativeAdView.findViewById(R.id.icon_panel).setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // action_icon takes the theme color list as its tint.
            ImageViewCompat.setImageTintList((ImageView) unifiedNativeAdView.findViewById(R.id.action_icon), this.colorStateList);
            try {
                Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/font2.otf");
                ((TextView) unifiedNativeAdView.getHeadlineView()).setTypeface(font);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outlined call-to-action button in the theme color
            try {
                ContextCompat.getColor(itemView.getContext(), R.color.app_color8);
                // The call-to-action button gets a rounded rectangle background with 15 px corners
                // and a 3 px stroke in the theme default color, filled with app_color20. Its text
                // uses the stroke color.
                int fillColor = ContextCompat.getColor(itemView.getContext(), R.color.app_color20);
                Button button = (Button) unifiedNativeAdView.getCallToActionView();
                int strokeColor = this.colorStateList.getDefaultColor();
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius(15.0f);
                gradientDrawable.setStroke(3, strokeColor);
                gradientDrawable.setColor(fillColor);
                button.setBackground(gradientDrawable);
                button.setTypeface(this.typeface);
                button.setTextColor(strokeColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The MediaView is registered before setNativeAd, so the ad's media can be placed into it.
        unifiedNativeAdView.setMediaView((MediaView) unifiedNativeAdView.findViewById(R.id.appinstall_media));
        if (ad.getPrice() == null) {
            unifiedNativeAdView.findViewById(R.id.vline).setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.findViewById(R.id.vline).setVisibility(View.INVISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(ad.getPrice());
        }
        // A missing store hides the store text with INVISIBLE, so its space in the layout stays.
        if (ad.getStore() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
            unifiedNativeAdView.findViewById(R.id.vline).setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            unifiedNativeAdView.findViewById(R.id.vline).setVisibility(View.INVISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(ad.getStore());
        }
        // A missing rating hides the rating bar but keeps its space; otherwise the rating is
        // narrowed to float for the RatingBar.
        if (ad.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Called last, once every asset view has been registered and filled.
        unifiedNativeAdView.setNativeAd(ad);
    }

    private void loadColors() {
        try {
            this.colorStateList = ColorStateListFactory.buildColorStateList(itemView.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showAd() {
        try {
            // Each call takes one ad from the shared manager. A null result returns early and
            // leaves the panel unchanged.
            this.nativeAd = NativeAdManager.getInstance().nextAd();
            if (this.nativeAd == null) {
                return;
            }
            loadColors();
            // The native_ads_tries preference is set back to 0 once an ad is obtained.
            AppSettings.putPrefInt("native_ads_tries", 0);
            populateNativeAdView(this.nativeAd, (UnifiedNativeAdView) this.adCard.findViewById(R.id.native_ad_view));
            // A view can have only one parent, so the panel is emptied first. This also detaches
            // adCard if an earlier showAd added it, so addView does not throw
            // IllegalStateException.
            this.adPanel.removeAllViews();
            this.adPanel.addView(this.adCard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
