// Stand-in for the Realtime Database's DataSnapshot (obfuscated in the app): the value at a location when it was read.
package com.google.firebase.b;

import com.google.firebase.database.snapshot.IndexedNode;

public class a_2 {
    public IndexedNode a;

    a_2(IndexedNode node) {
        this.a = node;
    }

    @Override
    public String toString() {
        return "DataSnapshot { value = " + a.b + " }";
    }
}
