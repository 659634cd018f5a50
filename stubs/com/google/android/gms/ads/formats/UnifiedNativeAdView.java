// Stand-in for AdMob's UnifiedNativeAdView: a FrameLayout recording its asset views and the ad set on it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View priceView;
    private View starRatingView;
    private View storeView;
    private MediaView mediaView;
    private AdChoicesView adChoicesView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context c) {
        super(c);
    }

    public UnifiedNativeAdView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public void setHeadlineView(View v) {
        headlineView = v;
    }

    public void setBodyView(View v) {
        bodyView = v;
    }

    public void setCallToActionView(View v) {
        callToActionView = v;
    }

    public void setIconView(View v) {
        iconView = v;
    }

    public void setPriceView(View v) {
        priceView = v;
    }

    public void setStarRatingView(View v) {
        starRatingView = v;
    }

    public void setStoreView(View v) {
        storeView = v;
    }

    public void setMediaView(MediaView v) {
        mediaView = v;
    }

    public void setAdChoicesView(AdChoicesView v) {
        adChoicesView = v;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public View getIconView() {
        return iconView;
    }

    public View getPriceView() {
        return priceView;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public View getStoreView() {
        return storeView;
    }

    /** Binds the ad to this view. */
    public void setNativeAd(UnifiedNativeAd ad) {
        // This stub only stores the ad, unlike AdMob's view, which also registers the asset views
        // for impression and click tracking.
        nativeAd = ad;
    }
}
