// Stand-in for Cloud Firestore's AsyncQueue (util, obfuscated): its executor and callTask(Executor, Callable<Task>).
package com.google.firebase.firestore.g;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class c_2 {

    /** executor: the store answers at once, so work runs on the calling thread; callbacks still go through the main looper. */
    public Executor a = Runnable::run;

    /** callTask(executor, task): runs the callable there; the returned task follows the task it returns. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Task a(Executor executor, Callable task) {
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
