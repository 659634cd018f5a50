/*
 * Keeps the profile as flat AppSettings entries, mostly "profile_*" keys plus allow_comment and
 * last_username_update. saveProfile copies them in from a map keyed USER_ID, USER_NAME and so on;
 * the getters read them back with fixed defaults; toProfileMap rebuilds such a map and adds UID
 * from AppSettings.getAndroidId. The defaults appear both in the getters and in toProfileMap, so a
 * change to one must be copied to the other.
 */
package com.ixvivio.k40.util;

import android.content.Context;

import com.google.firebase.Timestamp;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class ProfilePrefs {
    private static Context appContext;

    public static void setContext(Context appContext)
    {
        ProfilePrefs.appContext = appContext;
    }

    public static void setProfileId(String id) {
        AppSettings.putPrefString("profile_id", id);
    }

    public static void saveProfile(Map<String, Object> profile) {

        // Each value must be a String or null; another type throws ClassCastException partway
        // through, leaving the keys written before it already saved.
        AppSettings.putPrefString("profile_id", (String)profile.get("USER_ID"));
        AppSettings.putPrefString("profile_name", (String)profile.get("USER_NAME"));
        AppSettings.putPrefString("profile_logo", (String)profile.get("USER_LOGO"));
        AppSettings.putPrefString("profile_font", (String)profile.get("FONT"));
        AppSettings.putPrefString("profile_comment_color", (String)profile.get("COLOR"));
        // Both optional keys leave the earlier stored value in place when absent. A present
        // ALLOW_COMMENT must hold a Boolean, since unboxing null throws.
        if (profile.containsKey("ALLOW_COMMENT")) {
            AppSettings.putPrefBoolean("allow_comment", (boolean)profile.get("ALLOW_COMMENT"));
        }
        if (profile.containsKey("LAST_UPDATE")) {
            Calendar cal = Calendar.getInstance();
            // The Firebase Timestamp is turned into epoch milliseconds through a Calendar; the
            // result equals the Date's own getTime().
            cal.setTime(((Timestamp)profile.get("LAST_UPDATE")).toDate());
            AppSettings.putPrefLong("last_username_update", cal.getTimeInMillis());
        }
    }

    public static boolean hasProfileId() {
        // Any non-empty stored id counts; a missing entry reads as "" and gives false.
        return !(AppSettings.getPrefString("profile_id", "").equals(""));
    }

    public static String getProfileId() {

        return AppSettings.getPrefString("profile_id", "" );
    }

    public static void setProfileName(String name) {
        AppSettings.putPrefString("profile_name", name);
    }

    public static String getProfileName() {

        return AppSettings.getPrefString("profile_name", "");
    }

    public static void setProfileLogo(String uri) {
        AppSettings.putPrefString("profile_logo", uri);
    }

    public static String getProfileLogo() {

        return AppSettings.getPrefString("profile_logo",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/profiles%2Fdef_account.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
    }

    public static String getProfileFont() {

        return AppSettings.getPrefString("profile_font", "font2.otf" );
    }

    public static String getProfileCommentColor() {

        return AppSettings.getPrefString("profile_comment_color", "#000000" );
    }

    public static Map<String, Object> toProfileMap() {

        Map<String, Object> profile = new HashMap<>();
        profile.put("USER_NAME", AppSettings.getPrefString("profile_name", "" ));
        profile.put("USER_LOGO", AppSettings.getPrefString("profile_logo",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/profiles%2Fdef_account.png?alt=media&token=YOUR_DOWNLOAD_TOKEN" ));
        profile.put("USER_ID", AppSettings.getPrefString("profile_id", "" ));
        profile.put("FONT", AppSettings.getPrefString("profile_font", "font2.otf" ));
        profile.put("COLOR", AppSettings.getPrefString("profile_comment_color", "#000000" ));
        // Defaults to true, matching isCommentAllowed.
        profile.put("ALLOW_COMMENT", AppSettings.getPrefBoolean("allow_comment", true));
        profile.put("LAST_UPDATE", getLastUpdate());
        profile.put("UID", AppSettings.getAndroidId());

        return profile;
    }

    public static Timestamp getLastUpdate() {

        Calendar calendar  = Calendar.getInstance();
        // With nothing stored, the default is computed fresh on each call as the current moment
        // minus three calendar days, so an unsaved update always looks three days old.
        // Calendar.add handles month and year rollover.
        calendar.add(Calendar.DATE, -3);
        long last = AppSettings.getPrefLong("last_username_update", calendar.getTimeInMillis());
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(last);
        return new Timestamp(calendar.getTime());
    }

    public static boolean isCommentAllowed() {
        return AppSettings.getPrefBoolean("allow_comment", true );
    }
}
