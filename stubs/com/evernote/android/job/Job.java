// Stand-in for android-job's Job: subclasses do their work in onRunJob, run by JobManager on a background thread.
package com.evernote.android.job;

import android.content.Context;

import com.evernote.android.job.util.support.PersistableBundleCompat;

public abstract class Job {
    private Context context;

    protected abstract Result onRunJob(Params params);

    /** The application context given to JobManager. */
    public final Context getContext() {
        return context;
    }

    final Result run(Context appContext, Params params) {
        this.context = appContext;
        return onRunJob(params);
    }

    public enum Result {
        SUCCESS, FAILURE, RESCHEDULE
    }

    /** The request a job runs for: its tag and extras. */
    public static final class Params {
        private final String tag;
        private final PersistableBundleCompat extras;

        public Params(String tag, PersistableBundleCompat extras) {
            this.tag = tag;
            this.extras = extras;
        }

        public String getTag() {
            return tag;
        }

        public PersistableBundleCompat getExtras() {
            return extras;
        }
    }
}
