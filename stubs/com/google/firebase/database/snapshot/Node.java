// Stand-in for the Realtime Database's snapshot Node (unnamed in the app): an immutable JSON value of the tree.
package com.google.firebase.database.snapshot;

public interface Node {
    /** True when the node holds no value. */
    boolean isEmpty();

    /** A fresh plain-Java copy (Map, String, Long, Double, Boolean) or null. */
    Object getValue();
}
