package com.ixvivio.k40;

/**
 * Compile-time switches. devMode marks a development build: its own FCM topics, Remote Config's
 * developer mode, and ad and help preferences that SplashActivity rewrites on every launch.
 * loggingEnabled turns AppLog on, coloredTabs gives each tab its own colour, and pageSize is the
 * page size of the online lists.
 */
public final class AdDefaults {
    public static final Boolean coloredTabs = Boolean.FALSE;
    public static final Boolean devMode = Boolean.FALSE;
    public static final Integer bannerRetryCount = 12;
    public static final Integer interstitialInterval = 25;
    public static final Boolean loggingEnabled = Boolean.FALSE;

    public static final Integer maxItemsPerPage = 100;

    public static final Integer thumbnailSize = 12;
    public static final Integer previewSize = 25;

    public static final Integer pageSize = 16;
    public static final Integer cardPadding = 16;

    public static final Integer cacheLimit = 1000;
}
