// Stand-in for Cloud Firestore's DocumentChange: how one document entered, changed in or left a query's result.
package com.google.firebase.firestore;

public class DocumentChange {

    public enum Type {
        ADDED, MODIFIED, REMOVED
    }

    public Type type;
    /** For REMOVED, as it was last seen. */
    public QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }
}
