// Stand-in for the Realtime Database's DataSnapshot: the value at a location when it was read.
package com.google.firebase.database;

import com.google.firebase.database.snapshot.IndexedNode;

public class DataSnapshot {
    public IndexedNode node;

    DataSnapshot(IndexedNode node) {
        this.node = node;
    }

    @Override
    public String toString() {
        return "DataSnapshot { value = " + node.node + " }";
    }
}
