// Stand-in for Google Analytics' Tracker: keeps the set parameters and logs each hit sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    static final String TAG = "GoogleAnalytics";

    private final Map<String, String> params = new HashMap<>();

    /** A null value clears the key. */
    public synchronized void set(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    /** The hit joined with the tracker's parameters goes to the log. */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        if (hit != null) {
            all.putAll(hit);
        }
        Log.i(TAG, "hit " + all);
    }
}
