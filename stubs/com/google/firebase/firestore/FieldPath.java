// Stand-in for Cloud Firestore's FieldPath: a field name, nested names joined with dots.
package com.google.firebase.firestore;

public class FieldPath {

    final String path;

    private FieldPath(String path) {
        this.path = path;
    }

    public static FieldPath of(String... fieldNames) {
        if (fieldNames.length == 0) {
            throw new IllegalArgumentException("Invalid field path. Provided path must not be empty.");
        }
        return new FieldPath(String.join(".", fieldNames));
    }
}
