// Stand-in for the Realtime Database's DatabaseReference: a location in the tree kept by com.google.firebase.b.f_2.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.firebase.b.d_2;

public class DatabaseReference {
    private final d_2 ref;

    DatabaseReference(d_2 ref) {
        this.ref = ref;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(ref.a(path));
    }

    /** setValue(value) */
    public Task<Void> a(Object value) {
        return ref.a(value);
    }

    @Override
    public String toString() {
        return ref.toString();
    }
}
