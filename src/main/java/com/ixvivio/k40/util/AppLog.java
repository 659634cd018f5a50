/*
 * Static helpers that format a name and a value into one string and hand it to Log.v. buildFarmUrl
 * is a URL helper that AppSettings.resolveUrl calls, and it is not tied to logging.
 */
package com.ixvivio.k40.util;

import android.content.Context;
import android.util.Log;

import com.ixvivio.k40.AdDefaults;

/**
 * All output goes to Log.v under one tag, and only while AdDefaults.loggingEnabled is true.
 * Failures inside logging never reach the caller.
 */
public final class AppLog {

    private static Context context;

    public static void setContext(Context context) {
        AppLog.context = context;
    }

    public static void log(final String message) {
        try {
            if (AdDefaults.loggingEnabled) {
                Log.v("com.ixvivio.k40", message);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The name and value are joined by one space, so logFloat("scale", 1.5f) logs "scale 1.5". The
     * int, long and boolean variants build the same "name value" form.
     */
    public static void logFloat(final String name, final float message) {
        try {
            if (AdDefaults.loggingEnabled) {
                Log.v("com.ixvivio.k40", name + " " + Float.toString(message));
            }
        } catch (Exception e) {
        }
    }

    public static void logInt(final String name, final int message) {
        try {
            if (AdDefaults.loggingEnabled) {
                Log.v("com.ixvivio.k40", name + " " + Integer.toString(message));
            }
        } catch (Exception e) {
        }
    }

    public static void logLong(final String name, final long message) {
        try {
            if (AdDefaults.loggingEnabled) {
                Log.v("com.ixvivio.k40", name + " " + Long.toString(message));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Passes the exception itself to Log.v, so its stack trace is logged under the message. Unlike
     * the name/value methods, a failure here is printed.
     */
    public static void logException(String message, Exception e) {
        try {
            if (AdDefaults.loggingEnabled) {
                Log.v("com.ixvivio.k40", message, e);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Joins with a colon and a space, so ("show_welcome", "1") logs "show_welcome: 1".
     */
    public static void logText(String namespace, String message) {
        try {
            if (AdDefaults.loggingEnabled) {
                Log.v("com.ixvivio.k40", namespace + ": " + message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void logBoolean(final String name, final boolean message) {
        try {
            if (AdDefaults.loggingEnabled) {
                Log.v("com.ixvivio.k40", name + " " + Boolean.toString(message));
            }
        } catch (Exception e) {
        }
    }

    public static String buildFarmUrl(String url) {

        url = url.replace("sc", "http://farm");
        url = FileNameUtil.appendJpgExtension(url);
        return url;
    }
}
