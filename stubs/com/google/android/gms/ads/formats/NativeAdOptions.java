// Stand-in for AdMob's NativeAdOptions: keeps the options of its Builder.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    private final VideoOptions videoOptions;
    private final boolean requestMultipleImages;
    private final int adChoicesPlacement;

    NativeAdOptions(Builder b) {
        this.videoOptions = b.videoOptions;
        this.requestMultipleImages = b.requestMultipleImages;
        this.adChoicesPlacement = b.adChoicesPlacement;
    }

    /** NativeAdOptions.Builder, with its fields set directly. */
    public static final class Builder {
        public boolean requestMultipleImages;
        public VideoOptions videoOptions;
        /** 0 top-left, 1 top-right. */
        public int adChoicesPlacement = 1;

        public Builder() {
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
