// Stand-in for Cloud Firestore's Executors (util, obfuscated): DIRECT_EXECUTOR.
package com.google.firebase.firestore.g;

import java.util.concurrent.Executor;

public class n {

    /** DIRECT_EXECUTOR: runs the command on the calling thread. */
    public static Executor b = Runnable::run;
}
