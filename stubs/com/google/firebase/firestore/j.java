// Stand-in for Cloud Firestore's FieldPath (obfuscated): a field name, nested names joined with dots.
package com.google.firebase.firestore;

public class j {

    final String path;

    private j(String path) {
        this.path = path;
    }

    /** FieldPath.of(names...) */
    public static j a(String... fieldNames) {
        if (fieldNames.length == 0) {
            throw new IllegalArgumentException("Invalid field path. Provided path must not be empty.");
        }
        return new j(String.join(".", fieldNames));
    }
}
