// Stand-in for Cloud Firestore's AsyncQueue: its executor and callTask(Executor, Callable<Task>).
package com.google.firebase.firestore.util;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class AsyncQueue {

    /** The store answers at once, so work runs on the calling thread; callbacks still go through the main looper. */
    public Executor executor = Runnable::run;

    /** Runs the callable on the executor; the returned task follows the task it returns. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Task callTask(Executor executor, Callable task) {
        TaskCompletionSource<Object> out = new TaskCompletionSource<>();
        executor.execute(() -> {
            try {
                ((Task<Object>) task.call()).addOnCompleteListener(t -> {
                    if (t.isSuccessful()) {
                        out.setResult(t.getResult());
                    } else {
                        out.setException(t.getException());
                    }
                });
            } catch (Exception e) {
                out.setException(e);
            }
        });
        return out.getTask();
    }
}
