// Stand-in for android-job's JobManagerCreateException: thrown when the JobManager cannot be created.
package com.evernote.android.job;

public class JobManagerCreateException extends IllegalStateException {
    public JobManagerCreateException(String message) {
        super(message);
    }
}
