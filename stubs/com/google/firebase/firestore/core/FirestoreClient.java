// Stand-in for Cloud Firestore's FirestoreClient: writes mutation lists to the in-process store and owns the async queue.
package com.google.firebase.firestore.core;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.MemoryStore;
import com.google.firebase.firestore.model.mutation.Mutation;
import com.google.firebase.firestore.util.AsyncQueue;

import java.util.List;

public class FirestoreClient {

    public AsyncQueue asyncQueue = new AsyncQueue();

    /** Applies the mutations together, or fails the task when a precondition does not hold. */
    public Task<Void> write(List<? extends Mutation> mutations) {
        return MemoryStore.write(mutations);
    }
}
