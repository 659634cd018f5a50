// Stand-in for play-services' Tasks (only forResult is used).
package com.google.android.gms.tasks;

public class Tasks {

    /** An already successful task. */
    public static <T> Task<T> forResult(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }
}
