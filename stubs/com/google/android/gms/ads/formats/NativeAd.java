// Stand-in for AdMob's NativeAd: the app names it as a list element type and uses its nested Image (an ad's icon or picture).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public static abstract class Image {
        public abstract Drawable getDrawable();
    }
}
