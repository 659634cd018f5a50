// Stand-in for Cloud Firestore's SnapshotVersion (model, obfuscated): the store's write counter at a document's last change; 0 = no document.
package com.google.firebase.firestore.d;

public class m {

    /** SnapshotVersion.NONE */
    public static final m a = new m();

    public final long version;

    public m() {
        this(0L);
    }

    public m(long version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof m && ((m) o).version == version;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(version);
    }
}
