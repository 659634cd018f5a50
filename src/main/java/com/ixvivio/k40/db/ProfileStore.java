package com.ixvivio.k40.db;

import android.content.Context;

import com.google.firebase.firestore.FirebaseFirestore;

public final class ProfileStore {

    public static Context appContext;

    /**
     * Looks up the profiles collection on every call, since nothing is cached.
     */
    public static com.google.firebase.firestore.a_2 getProfilesCollection() {
        return FirebaseFirestore.getInstance().collection("profiles");
    }
}
