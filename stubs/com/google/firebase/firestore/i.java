// Stand-in for Cloud Firestore's EventListener (obfuscated).
package com.google.firebase.firestore;

public interface i<T> {
    /** onEvent(value, error) */
    void a(T value, p error);
}
