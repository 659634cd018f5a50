// Stand-in for AdMob's internal logger: errors go to android.util.Log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class aai {
    public static void b(String msg, Throwable t) {
        Log.e("Ads", msg, t);
    }
}
