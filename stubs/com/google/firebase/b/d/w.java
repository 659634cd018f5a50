// Stand-in for the Realtime Database's write Validation (obfuscated in the app): checks that a location may be written.
package com.google.firebase.b.d;

import com.google.firebase.database.core.Path;

public class w {
    /** Rejects writes under the read-only ".info" branch and array values, which the database does not take. */
    public static void a(Path path, Object value) {
        if (!path.segments().isEmpty() && path.segments().get(0).equals(".info")) {
            throw new IllegalArgumentException("Invalid write location: " + path);
        }
        if (value != null && value.getClass().isArray()) {
            throw new IllegalArgumentException("Serializing Arrays is not supported, please use Lists instead");
        }
    }
}
