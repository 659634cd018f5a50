// Stand-in for AdMob's VideoController: keeps the lifecycle callbacks; the ads it belongs to have no video content.
package com.google.android.gms.ads;

public class VideoController {
    private VideoLifecycleCallbacks lifecycleCallbacks;

    public boolean hasVideoContent() {
        return false;
    }

    /** 0 without video. */
    public float getAspectRatio() {
        return 0f;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks cb) {
        this.lifecycleCallbacks = cb;
    }

    /** Nothing to override. */
    public static abstract class VideoLifecycleCallbacks {
    }
}
