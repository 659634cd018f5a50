// Stand-in for Cloud Firestore's SetOptions: merge() makes a set write only the given fields.
package com.google.firebase.firestore;

public final class SetOptions {

    private SetOptions() {
    }

    public static SetOptions merge() {
        return new SetOptions();
    }
}
