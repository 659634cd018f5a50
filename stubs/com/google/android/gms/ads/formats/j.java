// Stand-in for AdMob's UnifiedNativeAd (obfuscated copy): the asset getters the app reads.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.i;

public abstract class j {
    /** getVideoController(). */
    public abstract i j();

    /** getHeadline(). */
    public abstract String a();

    /** getBody(). */
    public abstract String c();

    /** getCallToAction(). */
    public abstract String e();

    /** getIcon(), or null. */
    public abstract NativeAd.Image d();

    /** getStarRating(), or null. */
    public abstract Double g();

    /** getStore(), or null. */
    public abstract String h();

    /** getPrice(), or null. */
    public abstract String i();
}
