// Stand-in for the Realtime Database's FirebaseDatabase: one in-memory JSON tree per process.
package com.google.firebase.database;

import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.SnapshotHolder;
import com.google.firebase.database.snapshot.EmptyNode;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final SnapshotHolder tree = new SnapshotHolder(EmptyNode.Empty());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root location. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, new Path(""));
    }
}
