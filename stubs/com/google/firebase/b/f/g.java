// Stand-in for the Realtime Database's EmptyNode (obfuscated in the app): the node of a location without data.
package com.google.firebase.b.f;

import com.google.firebase.database.snapshot.Node;

public class g implements Node {
    private static final g EMPTY = new g();

    /** Empty() */
    public static g h() {
        return EMPTY;
    }

    @Override
    public boolean G_() {
        return true;
    }

    @Override
    public Object a() {
        return null;
    }

    @Override
    public String toString() {
        return "null";
    }
}
