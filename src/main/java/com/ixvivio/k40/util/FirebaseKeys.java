package com.ixvivio.k40.util;

/**
 * Remote Config key names. Each value is also the preference key the fetched value is saved under.
 */
public final class FirebaseKeys {

    public static final class KeyNames {
        public static String ad_move = "ad_move";
        public static String ad_on_nav = "ad_on_nav";
        public static String ad_on_img = "ad_on_img";
        public static String ad_on_start = "ad_on_start";
    }
}
