// Stand-in for AdMob's NativeAdOptions: keeps the options of its Builder.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    private final VideoOptions videoOptions;
    private final boolean requestMultipleImages;
    private final int adChoicesPlacement;

    NativeAdOptions(Builder b) {
        this.videoOptions = b.d;
        this.requestMultipleImages = b.c;
        this.adChoicesPlacement = b.e;
    }

    /** NativeAdOptions.Builder, with its fields set directly. */
    public static final class Builder {
        /** requestMultipleImages. */
        public boolean c;
        /** videoOptions. */
        public VideoOptions d;
        /** adChoicesPlacement (0 top-left, 1 top-right). */
        public int e = 1;

        public Builder() {
        }

        /** build(). */
        public NativeAdOptions a() {
            return new NativeAdOptions(this);
        }
    }
}
