// Stand-in for the function object Cloud Firestore's runTransaction wraps a Transaction.Function in: the transaction body and the executor it runs on.
package com.google.firebase.firestore;

import java.util.concurrent.Executor;

public class TransactionFunction {

    final FirebaseFirestore firestore;
    final Executor executor;
    final Transaction.Function function;

    public TransactionFunction(FirebaseFirestore firestore, Executor executor, Transaction.Function updateFunction) {
        this.firestore = firestore;
        this.executor = executor;
        this.function = updateFunction;
    }
}
