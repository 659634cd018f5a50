// Stand-in for AdMob's AdListener: every callback is a concrete no-op for subclasses to override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public AdListener() {
    }

    /** onAdOpened(). */
    public void a() {
    }

    /** onAdLoaded(). */
    public void b() {
    }

    /** onAdClosed(). */
    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
