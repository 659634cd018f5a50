// Stand-in for the Realtime Database's MutableData: the data a transaction handler changes.
package com.google.firebase.database;

import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.SnapshotHolder;
import com.google.firebase.database.snapshot.Node;

public class MutableData {
    public SnapshotHolder holder;
    public Path prefixPath;

    MutableData(SnapshotHolder holder, Path path) {
        this.holder = holder;
        this.prefixPath = path;
    }

    public Node getNode() {
        return holder.getNode(prefixPath);
    }
}
