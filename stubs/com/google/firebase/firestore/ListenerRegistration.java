// Stand-in for Cloud Firestore's ListenerRegistration.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    /** No more events reach the listener. */
    void remove();
}
