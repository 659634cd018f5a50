/*
 * A job whose run does no work and reports SUCCESS at once; its counter, last id and pending list
 * start as 0, "0" and null.
 */
package com.ixvivio.jobs;

import com.evernote.android.job.Job;
import com.ixvivio.k40.model.ImageLink;

import java.util.List;

public final class ItemsSyncStateJob extends Job {
    public static final String TAG = "job_upload_tag";


    int attempts = 0;
    String lastId = "0";
    List<ImageLink> pendingItems = null;

    @Override
    public final Job.Result onRunJob(Job.Params params) {

        return Job.Result.SUCCESS;

    }

}
