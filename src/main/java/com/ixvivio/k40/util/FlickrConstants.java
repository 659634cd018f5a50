/*
 * Holds string constants: a host-name fragment and, in the nested PrefKeys class, key strings, at
 * least one of which (gifQuality) ImageUtil passes to AppSettings.getPrefInt. Nothing here runs
 * logic; other code looks values up by these strings, so a key's text, not its field name,
 * identifies the stored entry.
 */
package com.ixvivio.k40.util;

/**
 * Final with only static members, so it acts purely as a namespace; it still has an implicit
 * public constructor.
 */
public final class FlickrConstants {

    /**
     * The value starts and ends with a dot, so it can only match text where the fragment is
     * bounded by dots. Like every field here it is not final: any code can reassign it, and
     * readers see the current value rather than a compile-time copy.
     */
    public static String staticFlickrDomain = ".staticflickr.";

    /**
     * Every field is a mutable static String. Stored data follows the value text, so renaming a
     * field is harmless, but editing a value points readers at a different entry and leaves data
     * stored under the old text unread. Each value appears only once, so no two fields share an
     * entry.
     */
    public static final class PrefKeys {

        public static String appReady = "app_ready";
        public static String showClickAds = "show_click_ads";
        public static String showNatives = "show_natives";
        public static String userName = "user_name";
        public static String userLogo = "user_logo";
        public static String userId = "user_id";
        public static String showWelcome = "show_welcome";
        public static String admobNativeTries = "admob_native_tries";
        public static String favList = "fav_list";
        public static String showBannerAds = "show_banner_ads";
        public static String showNativeAdsInMsg = "show_native_ads_in_msg";
        public static String showBannerAdsInMsg = "show_banner_ads_in_msg";
        public static String showNativeAdsInPost = "show_native_ads_in_post";
        public static String showBannerAdsInPost = "show_banner_ads_in_post";
        public static String bannerType = "banner_type";
        public static String nativeAdsCount = "native_ads_count";
        public static String clicksToShowFullAds = "clicks_to_show_full_ads";
        public static String pVersion = "p_version";
        public static String showAdAtClick = "show_ad_at_click";
        public static String showAppsAds = "show_apps_ads";
        public static String admobNativeType = "admob_native_type";
        public static String admobAdsTypeOrder = "admob_ads_type_order";
        public static String displayName = "display_name";
        /**
         * Unlike most values here this one is upper case; strings that differ only in case are
         * different keys, so "acct_name" would name another entry. The same holds for allowImg
         * below.
         */
        public static String acctName = "ACCT_NAME";
        public static String progressOrder = "progress_order";
        public static String allowImg = "ALLOW_IMG";
        public static String dbVersion = "db_version";
        public static String setupMode = "setup_mode";

        /**
         * Private, so only code inside FlickrConstants can read it, unlike the public keys around
         * it.
         */
        private static String msgPackage = "com.infiniti.msg";

        public static String chatColor = "chat_color";
        public static String askToShowPosts = "ask_to_show_posts";
        public static String fontSize = "font_size";
        public static String notifyNewUpdateConfirm = "notify_new_update_confirm";
        public static String helpStar = "help_star";
        public static String fridayHour = "friday_hour";
        public static String fridayMinute = "friday_minute";
        public static String updateHour = "update_hour";
        public static String updateMinute = "update_minute";
        public static String helpFont = "help_font";
        public static String oneColorHelp = "one_color_help";
        public static String twoColorHelp = "two_color_help";
        public static String welcomeMessage = "welcome_message";
        public static String wel = "wel";
        public static String drawHelp = "draw_help";
        public static String helpMyPosts = "help_my_posts";
        public static String tagsLimit = "tags_limit";
        public static String imageWidthL = "image_width_l";
        public static String imageWidthP = "image_width_p";
        public static String listType = "list_type";
        public static String catId = "cat_id";
        public static String extra1 = "extra1";
        public static String listTitle = "list_title";
        public static String bannerStatus = "banner_status";
        public static String nativeStatus = "native_status";
        public static String fullStatus = "full_status";
        public static String gridBacks = "grid_backs";
        public static String textColor = "text_color";
        public static String isRecommended = "is_recommended";
        public static String invite = "invite";
        public static String rateCards = "rate_cards";
        public static String fbSize = "fb_size";
        public static String nativeAdsOrder = "native_ads_order";
        public static String admobSizeOrder = "admob_size_order";
        public static String nativeAdsTypeOrder = "native_ads_type_order";
        public static String showNativeAds = "show_native_ads";
        public static String notColorOrder = "not_color_order";
        public static String saveTime = "save_time";
        public static String imageLib = "image_lib";
        public static String spanColumns = "span_columns";
        public static String imageShrink = "image_shrink";
        public static String alarmHour = "alarm_hour";
        public static String alarmMinute = "alarm_minute";
        public static String fullTries = "full_tries";
        public static String updatePeriod = "update_period";
        public static String photos = "photos";
        /**
         * ImageUtil.getImageUrl reads this with a default of 1 and uses 0, 1 and 2 to choose among
         * a link's URLs for .gif and .mp4 content; any other stored number is treated like 1.
         */
        public static String gifQuality = "gif_quality";
        public static String imagesView = "images_view";
        public static String nativeType = "native_type";
        public static String loadMoreMargin = "load_more_margin";
        public static String startAdsType = "start_ads_type";
        public static String interstitialEnabled = "interstitial_enabled";
        public static String interstitialRetries = "interstitial_retries";
        public static String interstitialCounter = "interstitial_counter";
        public static String showTagsLimit = "show_tags_limit";
    }
}
