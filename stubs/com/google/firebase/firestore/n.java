// Stand-in for Cloud Firestore's runTransaction function object (obfuscated): the transaction body and the executor it runs on.
package com.google.firebase.firestore;

import java.util.concurrent.Executor;

public class n {

    final FirebaseFirestore firestore;
    final Executor executor;
    final ae.a_2 function;

    public n(FirebaseFirestore firestore, Executor executor, ae.a_2 updateFunction) {
        this.firestore = firestore;
        this.executor = executor;
        this.function = updateFunction;
    }
}
