// Stand-in for AdMob's UnifiedNativeAd: no server, so a test builds one with its assets and hands it to AdLoader.serve().
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final NativeAd.Image icon;
    private final String price;
    private final String store;
    private final Double starRating;
    private final String advertiser;
    private final VideoController videoController = new VideoController();

    /** Builds an ad from its assets; icon, price, store, star rating and advertiser may be null. */
    public UnifiedNativeAd(String headline, String body, String callToAction, Drawable icon,
                           String price, String store, Double starRating, String advertiser) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon == null ? null : new DrawableImage(icon);
        this.price = price;
        this.store = store;
        this.starRating = starRating;
        this.advertiser = advertiser;
    }

    /** The ad has no video. */
    public VideoController getVideoController() {
        return videoController;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public Double getStarRating() {
        return starRating;
    }

    public String getStore() {
        return store;
    }

    public String getPrice() {
        return price;
    }

    /** The ad carries no large images. */
    public List<?> getImages() {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return "UnifiedNativeAd[" + headline + " by " + advertiser + "]";
    }

    /** Fired when the AdLoader delivers an ad. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private static final class DrawableImage extends NativeAd.Image {
        private final Drawable drawable;

        DrawableImage(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }
}
