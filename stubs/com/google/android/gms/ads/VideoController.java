// Stand-in for AdMob's VideoController: the ads it belongs to have no video content.
package com.google.android.gms.ads;

public class VideoController extends i {
    private VideoLifecycleCallbacks lifecycleCallbacks;

    /** hasVideoContent(). */
    public boolean b() {
        return false;
    }

    /** getAspectRatio(): 0 without video. */
    public float c() {
        return 0f;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks cb) {
        this.lifecycleCallbacks = cb;
    }

    /** Video lifecycle callbacks; nothing to override. */
    public static abstract class VideoLifecycleCallbacks {
    }
}
