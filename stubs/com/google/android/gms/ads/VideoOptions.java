// Stand-in for AdMob's VideoOptions: keeps the video settings of its Builder.
package com.google.android.gms.ads;

public class VideoOptions {
    private final boolean startMuted;
    private final boolean customControlsRequested;
    private final boolean clickToExpandRequested;

    public VideoOptions(Builder b, byte unused) {
        this.startMuted = b.a;
        this.customControlsRequested = b.b;
        this.clickToExpandRequested = b.c;
    }

    /** VideoOptions.Builder, with its fields set directly. */
    public static final class Builder {
        /** startMuted. */
        public boolean a = true;
        /** customControlsRequested. */
        public boolean b;
        /** clickToExpandRequested. */
        public boolean c;

        public Builder() {
        }
    }
}
