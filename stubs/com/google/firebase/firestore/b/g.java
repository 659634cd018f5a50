// Stand-in for Cloud Firestore's FirestoreClient (obfuscated): writes mutation lists to the in-process store and owns the async queue.
package com.google.firebase.firestore.b;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.MemoryStore;
import com.google.firebase.firestore.g.c_2;

import java.util.List;

public class g {

    /** asyncQueue */
    public c_2 c = new c_2();

    /** write(mutations): applies them together, or fails the task when a precondition does not hold. */
    public Task<Void> a(List<? extends com.google.firebase.firestore.d.a.e> mutations) {
        return MemoryStore.write(mutations);
    }
}
