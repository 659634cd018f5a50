// Stand-in for Facebook Audience Network's AdSettings: addTestDevice only logs the device hash.
package com.facebook.ads;

import android.util.Log;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
        Log.d("AdSettings", "test device " + deviceIdHash);
    }
}
