/*
 * Builds the job for a scheduled tag, returning a new instance of the matching job class on each
 * call so the job library can run it.
 */
package com.ixvivio.jobs;

import com.evernote.android.job.Job;

public final class AppJobCreator implements com.evernote.android.job.JobCreator {

    @Override
    public Job create(String tag) {

        switch (tag) {
            case ItemsUpdateNowJob.TAG:
                return new ItemsUpdateNowJob();

            case ItemsSyncStateJob.TAG:
                return new ItemsSyncStateJob();

            case ItemsUpdateBgJob.TAG:
                return new ItemsUpdateBgJob();

            case ProfileSyncJob.TAG:
                return new ProfileSyncJob();

            case GetTimeJob.TAG:
                return new GetTimeJob();

            // An unknown tag yields null, so no job is built here for that tag.
            default:
                return null;
        }
    }
}
