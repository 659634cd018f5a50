// Stand-in for Cloud Firestore's Transaction (obfuscated): reads documents for one attempt of a transaction and records their versions.
package com.google.firebase.firestore;

import com.google.firebase.firestore.b.ag;

public class ae {

    /** transaction (core) */
    public ag a;
    /** firestore */
    public FirebaseFirestore b;

    ae(ag core, FirebaseFirestore firestore) {
        this.a = core;
        this.b = firestore;
    }

    /** get(ref) */
    public DocumentSnapshot a(DocumentReference ref) throws FirebaseFirestoreException {
        b.validateReference(ref);
        return MemoryStore.read(a, ref);
    }

    /** Transaction.Function: the body of a transaction; may run more than once. */
    public interface a_2<TResult> {
        TResult a(ae transaction) throws FirebaseFirestoreException;
    }
}
