// Stand-in for Cloud Firestore's DocumentKey: the slash-separated path of one document.
package com.google.firebase.firestore.model;

public class DocumentKey {

    public final String path;

    public DocumentKey(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentKey && ((DocumentKey) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
