// Stand-in for play-services' Task under its obfuscated name: the same task seen through the renamed members.
package com.google.android.gms.g;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

public abstract class j<TResult> extends Task<TResult> {

    /** getResult() */
    public TResult d() {
        return getResult();
    }

    /** getException() */
    public Exception e() {
        return getException();
    }

    /** addOnCompleteListener */
    public j<TResult> a(e<TResult> l) {
        addOnCompleteListener(t -> l.a(this));
        return this;
    }

    /** addOnFailureListener */
    public j<TResult> a(f l) {
        addOnFailureListener(l::a);
        return this;
    }

    /** addOnSuccessListener */
    public j<TResult> a(g<? super TResult> l) {
        addOnSuccessListener(l::a);
        return this;
    }

    /** continueWith(Executor, Continuation): the returned task gets what the continuation returns or throws. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <R> j<R> a(Executor executor, Continuation c) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        addOnCompleteListener(t -> {
            Runnable r = () -> {
                try {
                    next.setResult((R) c.then(this));
                } catch (Exception ex) {
                    next.setException(ex);
                }
            };
            if (executor == null) {
                r.run();
            } else {
                executor.execute(r);
            }
        });
        return next.getTask();
    }
}
