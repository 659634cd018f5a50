// Stand-in for Cloud Firestore's Executors: DIRECT_EXECUTOR.
package com.google.firebase.firestore.util;

import java.util.concurrent.Executor;

public class Executors {

    /** Runs the command on the calling thread. */
    public static Executor DIRECT_EXECUTOR = Runnable::run;
}
