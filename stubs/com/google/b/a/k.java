// Stand-in for Guava's Preconditions under its shaded, obfuscated name (only checkNotNull is used).
package com.google.b.a;

public class k {

    /** checkNotNull(reference, errorMessage) */
    public static <T> T a(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
