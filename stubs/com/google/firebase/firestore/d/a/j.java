// Stand-in for Cloud Firestore's mutation Precondition (obfuscated): none, "exists / does not exist", or "last changed at this version".
package com.google.firebase.firestore.d.a;

import com.google.firebase.firestore.d.m;

public class j {

    /** Precondition.NONE */
    public static final j a = new j();

    /** Required existence, or null. */
    public final Boolean exists;
    /** Required version, or null. */
    public final m updateTime;

    public j() {
        this(null, null);
    }

    private j(Boolean exists, m updateTime) {
        this.exists = exists;
        this.updateTime = updateTime;
    }

    /** Precondition.updateTime(version) */
    public static j a(m version) {
        return new j(null, version);
    }

    /** Precondition.exists(exists) */
    public static j a(boolean exists) {
        return new j(exists, null);
    }
}
