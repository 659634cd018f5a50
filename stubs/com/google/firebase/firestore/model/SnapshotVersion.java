// Stand-in for Cloud Firestore's SnapshotVersion: the store's write counter at a document's last change; 0 = no document.
package com.google.firebase.firestore.model;

public class SnapshotVersion {

    public static final SnapshotVersion NONE = new SnapshotVersion();

    public final long version;

    private SnapshotVersion() {
        this(0L);
    }

    public SnapshotVersion(long version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SnapshotVersion && ((SnapshotVersion) o).version == version;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(version);
    }
}
