// Stand-in for the callable Cloud Firestore's FirestoreClient runs on its async queue for a transaction.
package com.google.firebase.firestore.core;

import com.google.firebase.firestore.MemoryStore;
import com.google.firebase.firestore.TransactionFunction;

import java.util.concurrent.Callable;

public class TransactionCallable {

    /** A Callable returning the task of running the transaction function against the store. */
    public static Callable of(FirestoreClient client, TransactionFunction function) {
        return () -> MemoryStore.runTransaction(function);
    }
}
