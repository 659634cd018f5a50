// Stand-in for Facebook Audience Network's AdSettings (obfuscated): addTestDevice only logs the device hash.
package com.facebook.ads;

import android.util.Log;

public class e {
    /** addTestDevice(String). */
    public static void a(String deviceIdHash) {
        Log.d("AdSettings", "test device " + deviceIdHash);
    }
}
