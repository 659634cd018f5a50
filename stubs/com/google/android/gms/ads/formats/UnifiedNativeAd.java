// Stand-in for AdMob's UnifiedNativeAd: no server, so a test builds one with its assets and hands it to AdLoader.serve().
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd extends j {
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

    /** getVideoController(): the ad has no video. */
    @Override
    public VideoController j() {
        return videoController;
    }

    @Override
    public String a() {
        return headline;
    }

    @Override
    public String c() {
        return body;
    }

    @Override
    public String e() {
        return callToAction;
    }

    @Override
    public NativeAd.Image d() {
        return icon;
    }

    @Override
    public Double g() {
        return starRating;
    }

    @Override
    public String h() {
        return store;
    }

    @Override
    public String i() {
        return price;
    }

    /** getImages(): the ad carries no large images. */
    public List<?> b() {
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
        public Drawable a() {
            return drawable;
        }
    }
}
