// Stand-in for Google Analytics' GoogleAnalytics (obfuscated copy): getInstance only, logged once.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class d {
    private static d instance;

    private d() {
    }

    /** getInstance(Context). */
    public static synchronized d a(Context c) {
        if (instance == null) {
            instance = new d();
            Log.i(h.TAG, "analytics instance created");
        }
        return instance;
    }
}
