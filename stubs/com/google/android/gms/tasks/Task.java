// Stand-in for play-services' Task: holds one outcome and runs its callbacks on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class Task<TResult> {

    private boolean done;
    private TResult result;
    private Exception error;
    private List<Runnable> waiting = new ArrayList<>();

    /** Completes the task once; callbacks already registered are posted to the main looper. */
    boolean finish(TResult value, Exception failure) {
        List<Runnable> ready;
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            result = value;
            error = failure;
            ready = waiting;
            waiting = null;
        }
        for (Runnable r : ready) {
            onMain(r);
        }
        return true;
    }

    private void whenDone(Runnable r) {
        synchronized (this) {
            if (!done) {
                waiting.add(r);
                return;
            }
        }
        onMain(r);
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public synchronized boolean isSuccessful() {
        return done && error == null;
    }

    public synchronized TResult getResult() {
        if (!done) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (error != null) {
            // Failures come back wrapped in a plain RuntimeException in this stub, while
            // play-services throws its RuntimeExecutionException subclass.
            throw new RuntimeException(error);
        }
        return result;
    }

    public synchronized Exception getException() {
        return error;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Task<TResult> addOnCompleteListener(OnCompleteListener<? super TResult> l) {
        whenDone(() -> ((OnCompleteListener) l).onComplete(this));
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> l) {
        whenDone(() -> {
            if (isSuccessful()) {
                l.onSuccess(getResult());
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener l) {
        whenDone(() -> {
            if (!isSuccessful()) {
                l.onFailure(getException());
            }
        });
        return this;
    }

    /** continueWith(Executor, Continuation): the returned task gets what the continuation returns or throws. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <R> Task<R> continueWith(Executor executor, Continuation c) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        whenDone(() -> run(executor, () -> {
            try {
                next.setResult((R) c.then(this));
            } catch (Exception ex) {
                next.setException(ex);
            }
        }));
        return next.getTask();
    }

    /** continueWithTask(Executor, Continuation): the returned task follows the task the continuation returns. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Task continueWithTask(Executor executor, Continuation c) {
        TaskCompletionSource<Object> next = new TaskCompletionSource<>();
        whenDone(() -> run(executor, () -> {
            try {
                Object then = c.then(this);
                if (then == null) {
                    throw new NullPointerException("Continuation returned null");
                }
                ((Task<Object>) then).addOnCompleteListener(t -> {
                    if (t.isSuccessful()) {
                        next.setResult(t.getResult());
                    } else {
                        next.setException(t.getException());
                    }
                });
            } catch (Exception e) {
                next.setException(e);
            }
        }));
        return next.getTask();
    }

    /** Runs r on executor, or right here (on the main looper) when no executor is given. */
    static void run(Executor executor, Runnable r) {
        if (executor == null) {
            r.run();
        } else {
            executor.execute(r);
        }
    }
}
