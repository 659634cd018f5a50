/*
 * Sends screen views and events to a Google Analytics tracker that is taken from the application
 * object held in a static field. Callers set the application and context first through
 * setApplication and setAppContext. Both event senders return silently until both are set.
 * sendScreenView needs the application set before it runs. Every hit goes through the one default
 * tracker, so a screen name set on it stays attached to later hits until it is cleared.
 */
package com.ixvivio.k40.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvivio.k40.UILApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
     * Sets the tracker's screen-name field (&cd) to the label and leaves it set, so later hits
     * from the same tracker also carry this label.
     */
    public static void sendScreenView(String label) {
        Tracker defaultTracker = app.getDefaultTracker();
        GoogleAnalytics.getInstance(appContext);
        GoogleAnalytics.getInstance(appContext);
        defaultTracker.set("&cd", label);
        defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The event label is today's date as yyyy-MM-dd, and the action is value as text. Value is
     * also written to the event-value field (&ev). Any exception is printed and not passed to the
     * caller.
     */
    public static void sendEvent(String label, String category, int value) {
        try {
            if (app == null) {
                return;
            }
            if (appContext == null) {
                return;
            }

            GoogleAnalytics.getInstance(appContext);
            Tracker tracker = app.getDefaultTracker();
            tracker.set("&cd", label);
            // Locale.US keeps the digits Western whatever the device locale is.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String forDate = dateFormat.format(new Date());
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                    .setCategory(category).setLabel(forDate).setAction(Integer.toString(value));

            builder.set("&ev", Long.toString(value));
            tracker.send(builder.build());
            // Clears the screen name again so that later hits from the shared tracker do not carry
            // this label.
            tracker.set("&cd", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameters map by position, not by name: label becomes the event category, category
     * becomes the action, and action becomes the label.
     */
    public static void sendEventWithLabel(String label, String category, String action) {
        try {
            if (app == null) {
                return;
            }
            if (appContext == null) {
                return;
            }

            GoogleAnalytics.getInstance(appContext);
            Tracker defaultTracker = app.getDefaultTracker();
            defaultTracker.send(new HitBuilders.EventBuilder().setCategory(label).setAction(category).setLabel(action).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
