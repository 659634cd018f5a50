// Stand-in for Cloud Firestore's mutation Precondition: none, "exists / does not exist", or "last changed at this version".
package com.google.firebase.firestore.model.mutation;

import com.google.firebase.firestore.model.SnapshotVersion;

public class Precondition {

    public static final Precondition NONE = new Precondition();

    /** Required existence, or null. */
    public final Boolean exists;
    /** Required version, or null. */
    public final SnapshotVersion updateTime;

    private Precondition() {
        this(null, null);
    }

    private Precondition(Boolean exists, SnapshotVersion updateTime) {
        this.exists = exists;
        this.updateTime = updateTime;
    }

    public static Precondition updateTime(SnapshotVersion version) {
        return new Precondition(null, version);
    }

    public static Precondition exists(boolean exists) {
        return new Precondition(exists, null);
    }
}
