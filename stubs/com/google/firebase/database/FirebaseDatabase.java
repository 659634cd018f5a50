// Stand-in for the Realtime Database's FirebaseDatabase: the same in-memory tree as its obfuscated twin com.google.firebase.b.f_2.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(com.google.firebase.b.f_2.a().b());
    }
}
