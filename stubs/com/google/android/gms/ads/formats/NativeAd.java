// Stand-in for AdMob's NativeAd: only its nested Image (an ad's icon or picture) is used.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /** NativeAd.Image. */
    public static abstract class Image {
        /** getDrawable(). */
        public abstract Drawable a();
    }
}
