// Stand-in for AdMob's VideoOptions: keeps the video settings of its Builder.
package com.google.android.gms.ads;

public class VideoOptions {
    private final boolean startMuted;
    private final boolean customControlsRequested;
    private final boolean clickToExpandRequested;

    public VideoOptions(Builder b, byte unused) {
        this.startMuted = b.startMuted;
        this.customControlsRequested = b.customControlsRequested;
        this.clickToExpandRequested = b.clickToExpandRequested;
    }

    /** VideoOptions.Builder, with its fields set directly. */
    public static final class Builder {
        public boolean startMuted = true;
        public boolean customControlsRequested;
        public boolean clickToExpandRequested;

        public Builder() {
        }
    }
}
