// Stand-in for the Realtime Database's IndexedNode (unnamed in the app): the node a DataSnapshot wraps.
package com.google.firebase.database.snapshot;

public class IndexedNode {
    public Node node;

    public IndexedNode(Node node) {
        this.node = node;
    }
}
