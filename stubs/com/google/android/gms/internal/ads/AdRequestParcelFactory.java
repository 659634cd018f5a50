// Stand-in for AdMob's internal AdRequestParcel factory: the request data itself is what the loader receives.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class AdRequestParcelFactory {
    public static Object create(Context c, AdRequestData request) {
        return request;
    }
}
