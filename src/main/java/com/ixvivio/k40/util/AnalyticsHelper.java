package com.ixvivio.k40.util;

import android.content.Context;

import com.ixvivio.k40.UILApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Both static fields must be set through the two setters before anything is sent.
 */
public final class AnalyticsHelper {

    private static Context appContext;

    private static UILApplication app = null;

    public static void setAppContext(Context appContext) {
        AnalyticsHelper.appContext = appContext;
    }

    public static void setApplication(UILApplication app) {
        AnalyticsHelper.app = app;
    }

    /**
     * There is no null guard or catch here, so this throws if setApplication has not run.
     */
    public static void sendScreenView(String label) {
        com.google.android.gms.analytics.h defaultTracker = app.getDefaultTracker();
        com.google.android.gms.analytics.d.a(appContext);
        com.google.android.gms.analytics.d.a(appContext);
        defaultTracker.a("&cd", label);
        defaultTracker.a(new com.google.android.gms.analytics.e.d().a());
    }

    /**
     * Returns silently while either field is unset; any exception is printed and swallowed.
     */
    public static void sendEvent(String label, String category, int value) {
        try {
            if (app == null) {
                return;
            }
            if (appContext == null) {
                return;
            }

            com.google.android.gms.analytics.d.a(appContext);
            com.google.android.gms.analytics.h tracker = app.getDefaultTracker();
            tracker.a("&cd", label);
            // Locale.US keeps ASCII digits in the date whatever the device locale is.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String forDate = dateFormat.format(new Date());
            com.google.android.gms.analytics.e.a_2 builder = new com.google.android.gms.analytics.e.a_2()
                    .a(category).c(forDate).b(Integer.toString(value));

            // The value goes out twice: as text above and as "&ev".
            builder.a("&ev", Long.toString(value));
            tracker.a(builder.a());
            // Clears "&cd" so this label does not carry over to later hits sent through this
            // tracker.
            tracker.a("&cd", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendEventWithLabel(String label, String category, String action) {
        try {
            if (app == null) {
                return;
            }
            if (appContext == null) {
                return;
            }

            com.google.android.gms.analytics.d.a(appContext);
            com.google.android.gms.analytics.h defaultTracker = app.getDefaultTracker();
            defaultTracker.a(new com.google.android.gms.analytics.e.a_2().a(label).b(category).c(action).a());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
