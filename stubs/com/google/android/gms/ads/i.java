// Stand-in for AdMob's VideoController (obfuscated copy): keeps the lifecycle callbacks; the served ads have no video.
package com.google.android.gms.ads;

public class i {
    a_2 callbacks;

    /** setVideoLifecycleCallbacks. */
    public void a(a_2 cb) {
        this.callbacks = cb;
    }

    /** VideoController.VideoLifecycleCallbacks (obfuscated copy); nothing to override. */
    public static abstract class a_2 {
    }
}
