// Stand-in for android-job's JobCreatorHolder: the JobCreators registered with the JobManager.
package com.evernote.android.job;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JobCreatorHolder {
    /** The registered creators, asked in order. */
    public List<JobCreator> jobCreators = new CopyOnWriteArrayList<>();

    Job create(String tag) {
        for (JobCreator creator : jobCreators) {
            Job job = creator.create(tag);
            if (job != null) {
                return job;
            }
        }
        return null;
    }
}
