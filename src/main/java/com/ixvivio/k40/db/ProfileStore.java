/*
 * Returns the Firestore collection named profiles from the default Firestore instance. The static
 * appContext field is not read here.
 */
package com.ixvivio.k40.db;

import android.content.Context;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

public final class ProfileStore {

    public static Context appContext;

    public static CollectionReference getProfilesCollection() {
        return FirebaseFirestore.getInstance().collection("profiles");
    }
}
