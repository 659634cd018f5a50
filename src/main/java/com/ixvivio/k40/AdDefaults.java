package com.ixvivio.k40;

/**
 * Compile-time switches. showStartAds decides whether SplashActivity rewrites ad and help
 * preferences on every launch.
 */
public final class AdDefaults {
    public static final Boolean loadAdsOnStart = Boolean.FALSE;
    public static final Boolean showStartAds = Boolean.FALSE;
    public static final Integer bannerRetryCount = 12;
    public static final Integer interstitialInterval = 25;
    public static final Boolean debugAds = Boolean.FALSE;

    public static final Integer maxItemsPerPage = 100;

    public static final Integer thumbnailSize = 12;
    public static final Integer previewSize = 25;

    public static final Integer cardSpacing = 16;
    public static final Integer cardPadding = 16;

    public static final Integer cacheLimit = 1000;
}
