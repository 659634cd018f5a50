// Stand-in for Google Analytics' GoogleAnalytics: one instance per process, handing out the default tracker (hits are only logged).
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Tracker defaultTracker = new Tracker();

    private GoogleAnalytics() {
    }

    /** getInstance(Context). */
    public static synchronized GoogleAnalytics a(Context c) {
        if (instance == null) {
            instance = new GoogleAnalytics();
            Log.i(h.TAG, "GoogleAnalytics initialised");
        }
        return instance;
    }

    /** newTracker(global tracker config): the one default tracker. */
    public Tracker c() {
        return defaultTracker;
    }
}
