// Stand-in for Cloud Firestore's FirebaseFirestore under its obfuscated name: the one instance reaching the in-process store.
package com.google.firebase.firestore;

public class l {

    private static l instance;

    /** client */
    public com.google.firebase.firestore.b.g c = new com.google.firebase.firestore.b.g();
    /** dataConverter */
    public UserDataConverter d = new UserDataConverter();

    /** getInstance() */
    public static synchronized l a() {
        if (instance == null) {
            instance = new l();
        }
        return instance;
    }

    /** collection(path) */
    public a_2 a(String collectionPath) {
        if (collectionPath.split("/", -1).length % 2 != 1) {
            throw new IllegalArgumentException("Invalid collection reference. Collection references must have an odd number of segments, but " + collectionPath + " has an even number");
        }
        return new a_2(this, collectionPath);
    }

    /** ensureClientConfigured() */
    public void b() {
        if (c == null) {
            c = new com.google.firebase.firestore.b.g();
        }
    }

    /** validateReference(ref) */
    public void a(d_2 ref) {
        if (ref.b != this) {
            throw new IllegalArgumentException("Provided document reference is from a different Firestore instance.");
        }
    }
}
