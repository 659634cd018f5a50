// Stand-in for the Realtime Database's MutableData (obfuscated in the app): the data a transaction handler changes.
package com.google.firebase.b;

import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.SnapshotHolder;
import com.google.firebase.database.snapshot.Node;

public class i {
    public SnapshotHolder a;
    public Path b;

    i(SnapshotHolder holder, Path path) {
        this.a = holder;
        this.b = path;
    }

    /** getNode() */
    public Node a() {
        return a.getNode(b);
    }
}
