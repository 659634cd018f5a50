// Stand-in for play-services' TaskCompletionSource (not named by the app): how the Firebase stand-ins create and complete the tasks they return.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {

    private final com.google.android.gms.g.j<TResult> task = new com.google.android.gms.g.j<TResult>() { };

    public com.google.android.gms.g.j<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!((Task<TResult>) task).finish(result, null)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception e) {
        if (!((Task<TResult>) task).finish(null, e == null ? new NullPointerException("null exception") : e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
