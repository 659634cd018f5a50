// Stand-in for Cloud Firestore's Transaction: reads documents for one attempt of a transaction and records their versions.
package com.google.firebase.firestore;

public class Transaction {

    public com.google.firebase.firestore.core.Transaction transaction;
    public FirebaseFirestore firestore;

    Transaction(com.google.firebase.firestore.core.Transaction core, FirebaseFirestore firestore) {
        this.transaction = core;
        this.firestore = firestore;
    }

    public DocumentSnapshot get(DocumentReference ref) throws FirebaseFirestoreException {
        firestore.validateReference(ref);
        return MemoryStore.read(transaction, ref);
    }

    /** The body of a transaction; may run more than once. */
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }
}
