// Stand-in for Cloud Firestore's DocumentChange (obfuscated): how one document entered, changed in or left a query's result.
package com.google.firebase.firestore;

public class c_2 {

    /** DocumentChange.Type */
    public enum Type {
        ADDED, MODIFIED, REMOVED
    }

    /** type */
    public Type a;
    /** document (for REMOVED, as it was last seen) */
    public z b;

    c_2(Type type, z document) {
        this.a = type;
        this.b = document;
    }
}
