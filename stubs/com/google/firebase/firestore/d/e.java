// Stand-in for Cloud Firestore's DocumentKey (model, obfuscated): the slash-separated path of one document.
package com.google.firebase.firestore.d;

public class e {

    public final String path;

    public e(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof e && ((e) o).path.equals(path);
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
