// Stand-in for AdMob's MobileAds, reached through its singleton: initialize(context, appId) has no server to reach and only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private static final MobileAds instance = new MobileAds();

    public static MobileAds getInstance() {
        return instance;
    }

    public void initialize(Context c, String appId) {
        Log.i("Ads", "MobileAds initialised for " + appId);
    }
}
