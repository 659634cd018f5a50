// Stand-in for the Realtime Database's EmptyNode: the node of a location without data.
package com.google.firebase.database.snapshot;

public class EmptyNode implements Node {
    private static final EmptyNode EMPTY = new EmptyNode();

    public static EmptyNode Empty() {
        return EMPTY;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public String toString() {
        return "null";
    }
}
