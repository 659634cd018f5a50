// Stand-in for AdMob's internal MobileAds singleton: initialize(context, appId) has no server to reach and only logs.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public class bti {
    private static final bti instance = new bti();

    public static bti a() {
        return instance;
    }

    /** MobileAds.initialize(Context, appId). */
    public void a(Context c, String appId) {
        Log.i("Ads", "MobileAds initialised for " + appId);
    }
}
