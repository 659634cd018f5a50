// Stand-in for the Realtime Database's ValidationPath: checks that a location may be written with a value.
package com.google.firebase.database.core;

public class ValidationPath {
    /** Rejects writes under the read-only ".info" branch and array values, which the database does not take. */
    public static void validateWithObject(Path path, Object value) {
        if (!path.segments().isEmpty() && path.segments().get(0).equals(".info")) {
            throw new IllegalArgumentException("Invalid write location: " + path);
        }
        if (value != null && value.getClass().isArray()) {
            throw new IllegalArgumentException("Serializing Arrays is not supported, please use Lists instead");
        }
    }
}
