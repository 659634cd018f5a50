/*
 * Static settings store built on the default SharedPreferences of a context set through
 * setContext. The typed getters and setters, and most other helpers, need that context before they
 * are called. Remote configuration arrives either from Firebase Remote Config or from a JSON
 * object and is copied key by key into preferences. The rest of the app reads those values back
 * through the getters. Also provides time formatting and elapsed-time math, image path building,
 * URL resolution, a wrapping counter, network and hosts-file checks, an AdMob request builder and
 * a device report.
 */
package com.ixvivio.k40.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvivio.k40.ads.InterstitialAdManager;
import com.ixvivio.k40.fragment.FragmentConfig;
import com.ixvivio.k40.viewholder.ItemHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class AppSettings {

    /**
     * Shared by every method that touches preferences, assets, connectivity or package info; it
     * stays null until setContext runs.
     */
    private static Context context;

    /**
     * Returns defaultVal only when the key is absent. A key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static int getPrefInt(String name, final int defaultVal) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getInt(name, defaultVal);
    }

    /**
     * Whole hours since the "last_update_time" preference, truncated by integer division. When the
     * key is unset it defaults to one day ago, so the result is 24. For example, a value stored 90
     * minutes ago gives diff 5,400,000 ms, which becomes 1 hour. The day and minute figures are
     * only logged.
     */
    public static long getHoursSinceLastUpdate() {

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);

        long ms = getPrefLong("last_update_time", cal.getTimeInMillis());
        long cur = Calendar.getInstance().getTimeInMillis();
        long diff = cur - ms;
        long dd = diff / (24 * 60 * 60 * 1000);
        long hh = diff / (60 * 60 * 1000);
        long mm = diff / 1000 / 60;
        AppLog.log("Last update before: " + Long.toString(dd));
        AppLog.log("Last update before hh: " + Long.toString(hh));
        AppLog.log("Last update before mm: " + Long.toString(mm));
        AppLog.log("Last update before mm remain: " + Long.toString(24 * 60 - mm));

        return hh;
    }

    // Elapsed time since lastUpdate in days, hours or minutes, picked by the Calendar field
    private static long getElapsedUnits(long lastUpdate, int unit) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(lastUpdate);
        long ms = cal.getTimeInMillis();
        long cur = Calendar.getInstance().getTimeInMillis();
        long diff = cur - ms;
        // Each unit is truncated on its own. A 47-hour gap gives dd 1, hh 47 and mm 2820.
        long dd = diff / (24 * 60 * 60 * 1000);
        long hh = diff / (60 * 60 * 1000);
        long mm = diff / 1000 / 60;

        switch (unit) {
            case Calendar.DATE: {
                return dd;
            }
            case Calendar.HOUR: {
                return hh;
            }
            case Calendar.MINUTE: {
                return mm;
            }
            // Any other Calendar field falls back to whole days.
            default: {
                return dd;
            }
        }
    }

    /**
     * Builds <Pictures>/<folder>/<index><ext> on external storage and creates the folder first.
     * The minus sign is stripped from the index, so -5 and 5 give the same name. For example,
     * index -5, folder "k40" and ext ".jpg" give ".../Pictures/k40/5.jpg".
     */
    public static String buildImagePath(int index, String folder, String ext) {

        String path = "";
        DateFormat dateFormat = new SimpleDateFormat("ssddmm", Locale.US);
        String date = dateFormat.format(new Date());
        String ind = String.valueOf(index).replace("-", "");

        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dir = new File(directory.getAbsolutePath() + "/" + folder + "/");
        dir.mkdirs();
        path = directory.getAbsolutePath() + "/" + folder + "/" + ind + ext;
        return path;
    }

    /**
     * Starts from the platform's relative string at minute granularity and then overrides it.
     * Under one minute it becomes a fixed text for Arabic or English locales. Exactly one minute
     * gets a fixed Arabic text. Two or more days use the date-style relative string when a context
     * is set.
     */
    public static String getRelativeTime(long ticks) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ticks);

        String spn = DateUtils.getRelativeTimeSpanString(cal.getTimeInMillis(),
                Calendar.getInstance().getTimeInMillis(),
                DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_TIME).toString();

        try {

            long mm = getElapsedUnits(cal.getTimeInMillis(), Calendar.MINUTE);
            long hh = getElapsedUnits(cal.getTimeInMillis(), Calendar.HOUR);
            long dd = getElapsedUnits(cal.getTimeInMillis(), Calendar.DATE);

            // mm is whole minutes truncated toward zero, so any gap under 60 seconds counts as 0.
            // A timestamp less than a minute in the future also counts as 0. Locales other than
            // Arabic and English keep the platform string.
            if (mm == 0) {
                String currentLanguage = java.util.Locale.getDefault().getLanguage();
                if (currentLanguage.toLowerCase().contains("ar")) {
                    spn = "الأن";
                }

                String currentLanguage1 = java.util.Locale.getDefault().getLanguage();
                if (currentLanguage1.toLowerCase().contains("en")) {
                    spn = "Now";
                }
            }
            if (mm == 1) {
                String currentLanguage = java.util.Locale.getDefault().getLanguage();
                if (currentLanguage.toLowerCase().contains("ar")) {
                    spn = "قبل دقيقة";
                }
            }

            // dd > 1 needs at least 48 hours. A 30-hour gap keeps the minute-based platform
            // string.
            if (dd > 1) {
                if (context != null) {
                    spn = DateUtils.getRelativeDateTimeString(context, cal.getTimeInMillis(),
                            Calendar.getInstance().getTimeInMillis(),
                            DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE).toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return spn;
    }

    /**
     * Uses the device's default locale and time zone. toFormat is a SimpleDateFormat pattern, so
     * "HH:mm" gives the hour and minute of ticks. An invalid pattern throws
     * IllegalArgumentException.
     */
    public static String formatTime(long ticks, String toFormat) {

        SimpleDateFormat sdf = new SimpleDateFormat(toFormat);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ticks);
        return sdf.format(cal.getTime());
    }

    /**
     * Returns defaultVal only when the key is missing; a stored empty string comes back unchanged.
     */
    public static String getPrefString(String name, String defaultVal) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getString(name, defaultVal);
    }

    public static void setContext(Context context) {
        AppSettings.context = context;
    }

    /**
     * Copies Remote Config values from the "configns:firebase" namespace into preferences and
     * converts the type per key. Some numbers are stored as strings, some as ints, and 0/1 flags
     * become booleans. The two inner try blocks limit a failure to the rest of their own block. A
     * failure in the outer steps silently skips everything after it.
     */
    public static void saveFirebaseConfig(FirebaseRemoteConfig remoteConfig) {

        try {
            boolean show_comments = remoteConfig.getBoolean("show_comments", "configns:firebase");
            AppSettings.putPrefBoolean("show_comments", show_comments);

            String setup_text = remoteConfig.getString("setup_text", "configns:firebase");
            AppSettings.putPrefString("setup_text", setup_text);

            String update_text = remoteConfig.getString("update_text", "configns:firebase");
            AppSettings.putPrefString("update_text", update_text);

            String exit_dialog_text = remoteConfig.getString("exit_dialog_text", "configns:firebase");
            AppSettings.putPrefString("exit_dialog_text", exit_dialog_text);

            try {

                // Stored as text, so a remote 3 becomes "3". show_ad_at_start_up and
                // show_ad_during_manual_update follow the same pattern.
                String max_full_ads_count = String.valueOf(remoteConfig.getLong("max_full_ads_count", "configns:firebase"));
                AppSettings.putPrefString("max_full_ads_count", max_full_ads_count);

                long admob_banner_size = remoteConfig.getLong("admob_banner_size", "configns:firebase");
                // The (int) cast keeps only the low 32 bits of the remote long, as do the other
                // putPrefInt calls below.
                AppSettings.putPrefInt("admob_banner_size", (int) admob_banner_size);

                String show_ad_at_start_up = String.valueOf(remoteConfig.getLong("show_ad_at_start_up", "configns:firebase"));
                AppSettings.putPrefString("show_ad_at_start_up", show_ad_at_start_up);

                String show_ad_during_manual_update = String.valueOf(remoteConfig.getLong("show_ad_during_manual_update", "configns:firebase"));
                AppSettings.putPrefString("show_ad_during_manual_update", show_ad_during_manual_update);

                long start_ads_type = remoteConfig.getLong("start_ads_type", "configns:firebase");
                AppSettings.putPrefInt("start_ads_type", (int) start_ads_type);

                long ad_click = remoteConfig.getLong("ad_click", "configns:firebase");
                AppSettings.putPrefInt("ad_click", (int) ad_click);

                long banner_type = remoteConfig.getLong("banner_type", "configns:firebase");
                AppSettings.putPrefInt("banner_type", (int) banner_type);

                // The key string comes from FirebaseKeys.KeyNames and is used both to read the
                // remote value and to name the preference.
                long ad_move = remoteConfig.getLong(FirebaseKeys.KeyNames.ad_move, "configns:firebase");
                AppSettings.putPrefInt(FirebaseKeys.KeyNames.ad_move, (int) ad_move);

                long NATIVE_START_AT = remoteConfig.getLong("NATIVE_START_AT", "configns:firebase");
                AppSettings.putPrefInt("NATIVE_START_AT", (int) NATIVE_START_AT);

                long ADS_INCREAMENT = remoteConfig.getLong("ADS_INCREAMENT", "configns:firebase");
                AppSettings.putPrefInt("ADS_INCREAMENT", (int) ADS_INCREAMENT);

                long NUMBER_OF_ADVANCED_ADS = remoteConfig.getLong("NUMBER_OF_ADVANCED_ADS", "configns:firebase");
                AppSettings.putPrefInt("NUMBER_OF_ADVANCED_ADS", (int) NUMBER_OF_ADVANCED_ADS);

                // Only exactly 1 counts as true. 0, 2 or any other number gives false.
                boolean ad_on_nav = remoteConfig.getLong(FirebaseKeys.KeyNames.ad_on_nav, "configns:firebase") == 1;
                AppSettings.putPrefBoolean(FirebaseKeys.KeyNames.ad_on_nav, ad_on_nav);

                boolean ad_on_img = remoteConfig.getLong(FirebaseKeys.KeyNames.ad_on_img, "configns:firebase") == 1;
                AppSettings.putPrefBoolean(FirebaseKeys.KeyNames.ad_on_img, ad_on_img);

                boolean ad_on_start = remoteConfig.getLong(FirebaseKeys.KeyNames.ad_on_start, "configns:firebase") == 1;
                AppSettings.putPrefBoolean(FirebaseKeys.KeyNames.ad_on_start, ad_on_start);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            long more_apps_ver = remoteConfig.getLong("more_apps_version", "configns:firebase");
            AppSettings.putPrefInt("more_apps_version", (int) more_apps_ver);

            String more_apps_url = remoteConfig.getString("more_apps_url", "configns:firebase");
            AppSettings.putPrefString("more_apps_url", more_apps_url);

            String show_welcome = remoteConfig.getString("show_welcome", "configns:firebase");
            AppSettings.putPrefString("show_welcome", show_welcome);

            // Reads back the value just committed only to log it. It shows up only while logging
            // is enabled.
            AppLog.logText("show_welcome", PreferenceManager.getDefaultSharedPreferences(context).getString("show_welcome", ""));

            try {
                long old_count = remoteConfig.getLong("old_count", "configns:firebase");
                // Kept as a long preference, unlike the ad numbers above, so it must be read with
                // getPrefLong.
                AppSettings.putPrefLong("old_count", old_count);

                String giphy_api_key = remoteConfig.getString("giphy_api_key", "configns:firebase");
                AppSettings.putPrefString("giphy_api_key", giphy_api_key);

                String flickr_api_key = remoteConfig.getString("flickr_api_key", "configns:firebase");
                AppSettings.putPrefString("flickr_api_key", flickr_api_key);

                long allow_manual_update = remoteConfig.getLong("allow_manual_update", "configns:firebase");
                // The long is stored as text, so a remote 1 becomes "1". wait_between_update is
                // stored the same way.
                AppSettings.putPrefString("allow_manual_update", String.valueOf(allow_manual_update));

                String facebook_page = remoteConfig.getString("facebook_page", "configns:firebase");
                AppSettings.putPrefString("facebook_page", facebook_page);

                long wait_between_update = remoteConfig.getLong("wait_between_update", "configns:firebase");
                AppSettings.putPrefString("wait_between_update", String.valueOf(wait_between_update));

                String contact_us_email = remoteConfig.getString("contact_us_email", "configns:firebase");
                AppSettings.putPrefString("contact_us_email", contact_us_email);

                String help_url = remoteConfig.getString("help_url", "configns:firebase");
                AppSettings.putPrefString("help_url", help_url);

                // get_started_url is filled from the remote "help_url" key, so both preferences
                // hold the same text.
                String get_started_url = remoteConfig.getString("help_url", "configns:firebase");
                AppSettings.putPrefString("get_started_url", get_started_url);

                String feeling = remoteConfig.getString("feeling", "configns:firebase");
                AppSettings.putPrefString("feeling", feeling);

                String share_app_with_friend_msg = remoteConfig.getString("share_app_with_friend_msg", "configns:firebase");
                AppSettings.putPrefString("share_app_with_friend_msg", share_app_with_friend_msg);

                String help_you_to_use_the_app_title = remoteConfig.getString("help_you_to_use_the_app_title", "configns:firebase");
                AppSettings.putPrefString("help_you_to_use_the_app_title", help_you_to_use_the_app_title);

                String help_you_to_use_the_app_msg = remoteConfig.getString("help_you_to_use_the_app_msg", "configns:firebase");
                AppSettings.putPrefString("help_you_to_use_the_app_msg", help_you_to_use_the_app_msg);

                String feedback_title = remoteConfig.getString("feedback_title", "configns:firebase");
                AppSettings.putPrefString("feedback_title", feedback_title);

                String feedback_msg = remoteConfig.getString("feedback_msg", "configns:firebase");
                AppSettings.putPrefString("feedback_msg", feedback_msg);

                String feedback2_title = remoteConfig.getString("feedback2_title", "configns:firebase");
                AppSettings.putPrefString("feedback2_title", feedback2_title);

                String feedback2_msg = remoteConfig.getString("feedback2_msg", "configns:firebase");
                AppSettings.putPrefString("feedback2_msg", feedback2_msg);

                String images_msg = remoteConfig.getString("images_msg", "configns:firebase");
                AppSettings.putPrefString("images_msg", images_msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * commit() writes synchronously on the calling thread. putPrefInt, putPrefString and
     * putPrefBoolean do the same.
     */
    public static void putPrefLong(String name, long value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(name, value);
        editor.commit();
    }

    /**
     * Copies a server JSON config into preferences. Each value is read with getString, which turns
     * a JSON number into text, and is then parsed where an int or long is stored. A missing key or
     * bad number in the dbv, cats_version or more_apps_* steps, or in the long text block, returns
     * at once. In that case help_version, show_thum and startup_img are only written when
     * everything before them succeeded. A failure in the ad block skips only the ad keys after it.
     */
    public static void saveRemoteConfig(JSONObject config) {

        try {

            int remote_dbv = Integer.parseInt(config.getString("dbv"));
            putPrefInt("remote_dbv", remote_dbv);

            long cats_ver = Long.parseLong(config.getString("cats_version"));
            AppSettings.putPrefLong("cats_version", cats_ver);

            try {

                // Integer.parseInt throws NumberFormatException on non-numeric text, which jumps
                // to the catch below and skips the remaining ad keys.
                AppSettings.putPrefInt("admob_banner_size", Integer.parseInt(config.getString("admob_banner_size")));

                AppSettings.putPrefString("show_ad_at_start_up", config.getString("show_ad_at_start_up"));
                AppSettings.putPrefString("show_ad_during_manual_update", config.getString("show_ad_during_manual_update"));

                AppSettings.putPrefInt("ad_move", Integer.parseInt(config.getString("ad_move")));
                AppSettings.putPrefInt("ad_click", Integer.parseInt(config.getString("ad_click")));
                AppSettings.putPrefInt("banner_type", Integer.parseInt(config.getString("banner_type")));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            AppSettings.putPrefInt("more_apps_version", Integer.parseInt(config.getString("more_apps_version")));
            AppSettings.putPrefString("more_apps_url", config.getString("more_apps_url"));

            try {

                AppSettings.putPrefString("allow_manual_update", config.getString("allow_manual_update"));
                AppSettings.putPrefString("facebook_page", config.getString("facebook_page"));
                AppSettings.putPrefString("wait_between_update", config.getString("wait_between_update"));

                AppSettings.putPrefString("fliker_api_key", config.getString("fliker_api_key"));

                // Writes remote_dbv a second time with the value already stored at the start.
                AppSettings.putPrefInt("remote_dbv", Integer.parseInt(config.getString("dbv")));
                AppSettings.putPrefString("contact_us_email", config.getString("contact_us_email"));

                AppSettings.putPrefString("help_url", config.getString("help_url"));
                // get_started_url again takes the help_url value.
                AppSettings.putPrefString("get_started_url", config.getString("help_url"));

                AppSettings.putPrefString("update_title", config.getString("update_title"));
                AppSettings.putPrefString("update_message", config.getString("update_message"));

                AppSettings.putPrefString("feeling", config.getString("feeling"));
                AppSettings.putPrefString("share_app_with_friend_msg", config.getString("share_app_with_friend_msg"));
                AppSettings.putPrefString("help_you_to_use_the_app_title", config.getString("help_you_to_use_the_app_title"));
                AppSettings.putPrefString("help_you_to_use_the_app_msg", config.getString("help_you_to_use_the_app_msg"));
                AppSettings.putPrefString("feedback_title", config.getString("feedback_title"));
                AppSettings.putPrefString("feedback_msg", config.getString("feedback_msg"));
                AppSettings.putPrefString("feedback2_title", config.getString("feedback2_title"));
                AppSettings.putPrefString("feedback2_msg", config.getString("feedback2_msg"));
                AppSettings.putPrefString("images_msg", config.getString("images_msg"));
                AppSettings.putPrefString("curr_app_ver_url", config.getString("curr_app_ver_url"));
                AppSettings.putPrefString("curr_app_msg", config.getString("curr_app_msg"));
                AppSettings.putPrefInt("curr_app_ver", Integer.parseInt(config.getString("curr_app_ver")));

                AppSettings.putPrefInt("memory_lru", Integer.parseInt(config.getString("memory_lru")));
                AppSettings.putPrefString("images_limit", config.getString("images_limit"));
                AppSettings.putPrefString("feed_limit", config.getString("feed_limit"));
                AppSettings.putPrefString("more_limit", config.getString("more_limit"));

            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        } catch (Exception ex) {
            return;
        }

        try {
            // help_updated is true whenever the numbers differ. This includes the first run, when
            // the stored default 0 differs from a remote 3. The new version is saved only after
            // the comparison, so the next call compares against it.
            int oldHelpVersion = getPrefInt("help_version", 0);
            int newHelpVersion = Integer.parseInt(config.getString("help_version"));
            AppSettings.putPrefBoolean("help_updated", oldHelpVersion == newHelpVersion ? false : true);
            AppSettings.putPrefInt("help_version", Integer.parseInt(config.getString("help_version")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // getInt accepts a number or a numeric string; only 1 gives true.
            boolean show_thum = config.getInt("show_thum") == 1;
            putPrefBoolean("show_thum", show_thum);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            putPrefString("startup_img", config.getString("startup_img"));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True once the time stored under expireKey is at or before now. An unset key defaults to
     * three days ahead, so it reads as not passed. The first two divisions are integer divisions,
     * so anything less than one minute ahead already counts as passed. For example, a value stored
     * 2 hours ago gives diff −7,200,000 ms, then −120 minutes, then diffDays ≈ −0.083, so the
     * method returns true.
     */
    public static boolean isDatePassed(String expireKey) {

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 3);

        long expire = getPrefLong(expireKey, cal.getTimeInMillis());
        long cur = Calendar.getInstance().getTimeInMillis();
        long diff = expire - cur;

        float diffDays = diff / 1000 / 60 / 60.0F / 24.0F;
        if (diffDays <= 0) {
            return true;
        }
        return false;
    }

    public static boolean getPrefBoolean(String name, final boolean defaultVal) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(name, defaultVal);
    }

    public static long getPrefLong(String name, final long defaultVal) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getLong(name, defaultVal);
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the stored context. It is used as the fallback user
     * id.
     */
    public static String getAndroidId() {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * The id stored under "user_id", or the Android id while none is stored.
     */
    public static String getLocalUserId() {
        return getPrefString(FlickrConstants.PrefKeys.userId, getAndroidId());
    }

    /**
     * Names of the entries directly under path in the APK assets. An IOException from list leaves
     * the returned list empty.
     */
    public static List<String> listAssets(String path) {

        List<String> results = new ArrayList<String>();
        String[] files = null;
        try {
            files = context.getAssets().list(path);
            for (String s : files) {
                results.add(s);
            }
        } catch (IOException e) {
        }
        return results;
    }

    public static void putPrefInt(String name, int value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static void putPrefString(String name, String value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static void putPrefBoolean(String name, boolean value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    // Short ".sf." links become Flickr farm links, all others get their separator expanded
    public static String resolveUrl(String url) {

        // Such a URL first has ".sf." replaced by FlickrConstants.staticFlickrDomain and then goes
        // through AppLog.buildFarmUrl, which also replaces every "sc".
        if (url.contains(".sf.")) {
            return AppLog.buildFarmUrl(url.replace(".sf.", FlickrConstants.staticFlickrDomain));
        }

        return ItemHolder.buildUrl(url.replace(InterstitialAdManager.cfSeparator, FragmentConfig.urlBase + PathNames.urlPath));
    }

    /**
     * Stores now plus offset days as epoch milliseconds; a negative offset gives a past time. It
     * pairs with isDatePassed: putDateWithOffset(key, 3) keeps isDatePassed(key) false for about
     * three days.
     */
    public static void putDateWithOffset(String name, int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, offset);
        putPrefLong(name, cal.getTimeInMillis());
    }

    // True when the hosts file redirects ad hosts
    public static boolean isAdBlockerActive() {

        BufferedReader reader = null;
        try {
            // The k40.hosts system property can override the hosts path. Any read failure,
            // including a missing file, makes the method return false.
            reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(System.getProperty("k40.hosts", "/etc/hosts"))));
            for (String line; (line = reader.readLine()) != null; ) {

                // Matches the words anywhere in a line, including comment lines. A line naming an
                // admob host returns true as soon as it is read.
                if (line.contains("admob") || line.contains("facebook")) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            // Closes the reader on every path, including the early return of true.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

    /**
     * Cycles within 1..max. An unset key starts at 1, so the first call returns 2; with max 100 the
     * sequence is 2 … 100, 1, 2. A stored value above max keeps counting up without wrapping. Uses
     * apply(), so the write is asynchronous, unlike the other setters.
     */
    public static int incrementCounter(String name, int max) {

        int current = getPrefInt(name, 1);
        int next = (current == max ? 1 : current + 1);

        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(AppSettings.context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(name, next);
        editor.apply();

        return next;
    }

    /**
     * Builds a new AdMob request on each call and registers the listed device ids as test devices.
     * Repeated ids add nothing beyond the first.
     */
    public static AdRequest buildAdRequest() {

        AdRequest adRequest = new AdRequest.Builder()

                .addTestDevice("A06C937F192C0519F7118979C0B0CC7A")
                .addTestDevice("0619C958CBC1ED816F32CDE869A7ABE6")
                .addTestDevice("BC371E5BD3ECDCF0A613E1BA3BC53143")
                .addTestDevice("F7837C3C2834E2A4E6D1666FFCF668B4")
                .addTestDevice("BC371E5BD3ECDCF0A613E1BA3BC53143")
                .addTestDevice("6D362709F36DEBDAACDBF7A3957E32A1")
                .addTestDevice("779516AAAE37919F804E92E022D11D40")
                .addTestDevice("779516AAAE37919F804E92E022D11D40")
                .addTestDevice("314555203AF7BBF8A3F6EF2FFF4CE80E")
                .addTestDevice("08BB40619B35B408BD462C3BB1783479")
                .addTestDevice("A5E4FF636888EAF01191F926A1219E88")
                .addTestDevice("02F3938A03FA5E9C328ADF2C76ED2AF8")
                .addTestDevice("314555203AF7BBF8A3F6EF2FFF4CE80E")
                .addTestDevice("7E1F9E5F4366FB63CB48918D2AF89292")
                .addTestDevice("08BB40619B35B408BD462C3BB1783479")
                .addTestDevice("8853FD704D86A045809E2904EF401007")
                .addTestDevice("71281F17709D01143DDB8D8AEE18845E")
                .addTestDevice("124D6185174E309CFAD052BD00D23FEC")
                .addTestDevice("496DFE4C67CA12FEBCB475A1CE7182D8")
                .addTestDevice("71281F17709D01143DDB8D8AEE18845E")
                .addTestDevice("656872E3B8A46B0B580B4441BEEF345F")
                .addTestDevice("8A4DFCAB45CF5444C401CAC0F3CFC4AA")
                .addTestDevice("6D362709F36DEBDAACDBF7A3957E32A1")
                .addTestDevice("68F094436005FA2888297D656CB3125E")
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        return adRequest;
    }

    /**
     * True only when an active network exists and reports itself both available and connected.
     * Without a context, or on any exception, it returns false.
     */
    public static boolean isNetworkAvailable() {

        try {

            boolean isAvailable = false;
            if (context == null) {
                AppLog.log("con is NULL");
                return false;
            }


            ConnectivityManager cm =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The && chain stops at a null network info before calling isAvailable or isConnected
            // on it.
            isAvailable = cm.getActiveNetworkInfo() != null
                    && cm.getActiveNetworkInfo().isAvailable()
                    && cm.getActiveNetworkInfo().isConnected();

            return isAvailable;
        } catch (Exception ex) {

            return false;
        }
    }


    /**
     * Uses the "tag" counter with max 100, so tags repeat after 100 calls: frg_2 … frg_100, frg_1,
     * frg_2.
     */
    public static String generateFragmentTag() {
        return "frg_" + Integer.toString(AppSettings.incrementCounter("tag", 100));
    }

    /**
     * Builds a multi-line text with the app id, a fixed version text, the manufacturer and model,
     * the OS release and SDK level, and the installed Google Play services version code. If that
     * package is missing, only the Play line is left out. Any other exception, such as a null
     * context, returns an empty string instead of the partial text.
     */
    public static String buildDeviceInfo() {
        StringBuilder sb = new StringBuilder();

        try {
            sb.append("App: com.ixvivio.k40");
            sb.append("\n");
            sb.append("App Version: " + "1.0.1");
            sb.append("\n");
            sb.append("Device: " + Build.MANUFACTURER + " " + Build.MODEL);
            sb.append("\n");
            sb.append("OS: " + Build.VERSION.RELEASE + " " + Integer.toString(Build.VERSION.SDK_INT));
            sb.append("\n");

            try {
                PackageInfo playServicesInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                sb.append("Play Ver: " + Integer.toString(playServicesInfo.versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            sb.append("\n");
            sb.append("\n");
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }
}
