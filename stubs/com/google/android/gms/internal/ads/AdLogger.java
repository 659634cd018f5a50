// Stand-in for AdMob's internal logger: errors go to android.util.Log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class AdLogger {
    public static void error(String msg, Throwable t) {
        Log.e("Ads", msg, t);
    }
}
