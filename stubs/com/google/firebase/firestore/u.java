// Stand-in for Cloud Firestore's ListenerRegistration (obfuscated).
package com.google.firebase.firestore;

public interface u {
    /** remove(): no more events reach the listener. */
    void a();
}
