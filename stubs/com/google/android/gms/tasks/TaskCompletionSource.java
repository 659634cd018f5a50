// Stand-in for play-services' TaskCompletionSource (not named by the app): how the Firebase stand-ins create and complete the tasks they return.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {

    private final Task<TResult> task = new Task<TResult>() { };

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.finish(result, null)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception e) {
        if (!task.finish(null, e == null ? new NullPointerException("null exception") : e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
