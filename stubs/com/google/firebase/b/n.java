// Stand-in for the Realtime Database's Transaction (obfuscated in the app): handler and result of runTransaction.
package com.google.firebase.b;

import com.google.firebase.database.snapshot.Node;

public class n {
    /** success(data): commit the data's current value. */
    public static b_2 a(i data) {
        return new b_2(true, data.a());
    }

    /** Transaction.Handler */
    public interface a_2 {
        /** doTransaction(currentData) */
        b_2 a(i currentData);

        /** onComplete(error, committed, currentData): called on the main thread once the transaction ends. */
        default void a(Exception error, boolean committed, com.google.firebase.b.a_2 currentData) {
        }
    }

    /** Transaction.Result */
    public static class b_2 {
        final boolean success;
        final Node node;

        b_2(boolean success, Node node) {
            this.success = success;
            this.node = node;
        }
    }
}
