// Stand-in for android-job's JobCreator: maps a request's tag to a new Job, or null when the tag is not its own.
package com.evernote.android.job;

public interface JobCreator {
    Job create(String tag);
}
