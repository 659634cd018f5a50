// Stand-in for the Realtime Database's Transaction: handler and result of runTransaction.
package com.google.firebase.database;

import com.google.firebase.database.snapshot.Node;

public class Transaction {
    /** Commits the data's current value. */
    public static Result success(MutableData data) {
        return new Result(true, data.getNode());
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        /** Called on the main thread once the transaction ends. */
        default void onComplete(Exception error, boolean committed, DataSnapshot currentData) {
        }
    }

    public static class Result {
        final boolean success;
        final Node node;

        Result(boolean success, Node node) {
            this.success = success;
            this.node = node;
        }
    }
}
