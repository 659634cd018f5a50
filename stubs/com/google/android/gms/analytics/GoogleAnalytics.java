// Stand-in for Google Analytics' GoogleAnalytics: one instance per process, handing out the default tracker (hits are only logged).
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Tracker defaultTracker = new Tracker();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context c) {
        if (instance == null) {
            instance = new GoogleAnalytics();
            Log.i(Tracker.TAG, "GoogleAnalytics initialised");
        }
        return instance;
    }

    /** The one default tracker (newTracker with the app's tracker config). */
    public Tracker newTracker() {
        return defaultTracker;
    }
}
