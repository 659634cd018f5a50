// Stand-in for Cloud Firestore's transaction lambda factory in FirestoreClient (obfuscated): the job run on the async queue for runTransaction.
package com.google.firebase.firestore.b;

import com.google.firebase.firestore.MemoryStore;
import com.google.firebase.firestore.TransactionFunction;

import java.util.concurrent.Callable;

public class k {

    /** A Callable returning the task of running the transaction function against the store. */
    public static Callable a(g client, TransactionFunction function) {
        return () -> MemoryStore.runTransaction(function);
    }
}
