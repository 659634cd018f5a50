// Stand-in for play-services' Tasks under its obfuscated name (only forResult is used).
package com.google.android.gms.g;

import com.google.android.gms.tasks.TaskCompletionSource;

public class m {

    /** Tasks.forResult(T): an already successful task. */
    public static <T> j<T> a(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }
}
