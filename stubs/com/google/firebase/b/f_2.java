// Stand-in for the Realtime Database's FirebaseDatabase (obfuscated in the app): one in-memory JSON tree per process.
package com.google.firebase.b;

import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.SnapshotHolder;

public class f_2 {
    private static f_2 instance;

    final SnapshotHolder tree = new SnapshotHolder(com.google.firebase.b.f.g.h());

    /** getInstance() */
    public static synchronized f_2 a() {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }

    /** getReference(): the root location. */
    public d_2 b() {
        return new d_2(this, new Path(""));
    }
}
