// Stand-in for android-job's JobRequest: a tagged job to run once its execution window starts.
package com.evernote.android.job;

import com.evernote.android.job.util.support.PersistableBundleCompat;

public final class JobRequest {
    final String tag;
    final long startMs;
    final long endMs;
    final boolean updateCurrent;
    final PersistableBundleCompat extras = new PersistableBundleCompat();

    private JobRequest(Builder b) {
        this.tag = b.tag;
        this.startMs = b.startMs;
        this.endMs = b.endMs;
        this.updateCurrent = b.updateCurrent;
        this.extras.values.putAll(b.extras.values);
    }

    /** Hands the request to the JobManager and returns its job id. */
    public int schedule() {
        return JobManager.instance().schedule(this);
    }

    public static final class Builder {
        private final String tag;
        private long startMs = -1;
        private long endMs = -1;
        /** No requirement is set, so it changes nothing. */
        public boolean requirementsEnforced;
        /** Scheduling first cancels the pending requests of the same tag. */
        public boolean updateCurrent;
        private final PersistableBundleCompat extras = new PersistableBundleCompat();

        public Builder(String tag) {
            if (tag == null || tag.isEmpty()) {
                throw new IllegalArgumentException("tag must not be empty");
            }
            this.tag = tag;
        }

        /** In ms from scheduling. */
        public Builder setExecutionWindow(long startMs, long endMs) {
            if (startMs <= 0) {
                throw new IllegalArgumentException("startMs must be greater than 0");
            }
            if (endMs < startMs) {
                throw new IllegalArgumentException("endMs must be greater than or equal to startMs");
            }
            this.startMs = startMs;
            this.endMs = endMs;
            return this;
        }

        /** The values the job reads from its Params. */
        public Builder setExtras(PersistableBundleCompat extras) {
            this.extras.values.putAll(extras.values);
            return this;
        }

        public JobRequest build() {
            if (startMs < 0) {
                throw new IllegalArgumentException("You're trying to build a job with no execution window");
            }
            return new JobRequest(this);
        }
    }
}
