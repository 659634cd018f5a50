// Stand-in for android-job's JobManager: runs scheduled requests for real, when their window starts, on a daemon thread, through the registered JobCreators.
package com.evernote.android.job;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class JobManager {
    private static final String TAG = "JobManager";
    private static final long BACKOFF_MS = 30_000L;

    private static volatile JobManager instance;

    /** The JobCreators asked for each request. */
    public JobCreatorHolder jobCreatorHolder = new JobCreatorHolder();

    private final Context context;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, Pending> pending = new HashMap<>();
    /**
     * Requests live only in this map and run on one daemon thread in this process, so unlike
     * android-job, which stores them and hands them to the system scheduler, nothing survives a
     * process restart.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "android-job");
        t.setDaemon(true);
        return t;
    });

    private JobManager(Context context) {
        this.context = context;
    }

    /**
     * Makes the singleton and returns it. A later call from the same application
     * returns the same manager; a new application object (a new app start) gets a fresh one.
     */
    public static JobManager create(Context c) {
        if (c == null) {
            throw new JobManagerCreateException("Context cannot be null");
        }
        Context app = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        synchronized (JobManager.class) {
            // Unlike android-job, which keeps the first manager for good, a different application
            // context replaces it; the old executor is shut down and its pending requests are
            // dropped.
            if (instance == null || instance.context != app) {
                if (instance != null) {
                    instance.executor.shutdownNow();
                }
                instance = new JobManager(app);
            }
            return instance;
        }
    }

    public static JobManager instance() {
        JobManager manager = instance;
        if (manager == null) {
            throw new IllegalStateException("You need to call create() at least once to create the singleton");
        }
        return manager;
    }

    /** Drops the pending requests of the tag and returns how many. */
    public int cancelAllForTag(String tag) {
        int count = 0;
        synchronized (pending) {
            Iterator<Pending> it = pending.values().iterator();
            while (it.hasNext()) {
                Pending p = it.next();
                if (p.request.tag.equals(tag)) {
                    p.future.cancel(false);
                    it.remove();
                    count++;
                }
            }
        }
        if (count > 0) {
            Log.d(TAG, "cancelled " + count + " job(s) for tag " + tag);
        }
        return count;
    }

    /**
     * Host side, as the system's scheduler when the execution windows begin: runs the pending
     * requests of tag now, on the job thread, and returns how many there were.
     */
    public int runPending(String tag) {
        int count = 0;
        synchronized (pending) {
            for (Pending p : pending.values()) {
                if (p.request.tag.equals(tag) && p.future.cancel(false)) {
                    p.future = executor.schedule(() -> run(p), 0, TimeUnit.MILLISECONDS);
                    count++;
                }
            }
        }
        return count;
    }

    int schedule(JobRequest request) {
        if (request.updateCurrent) {
            cancelAllForTag(request.tag);
        }
        Pending p = new Pending(nextId.getAndIncrement(), request);
        // The job runs as soon as its window opens and endMs is ignored, where the library lets
        // the system pick a time inside the window.
        enqueue(p, request.startMs);
        Log.d(TAG, "scheduled job " + p.id + " " + request.tag + " in " + request.startMs + " ms");
        return p.id;
    }

    private void enqueue(Pending p, long delayMs) {
        synchronized (pending) {
            if (executor.isShutdown()) {
                Log.w(TAG, "job manager replaced; dropping job " + p.id + " " + p.request.tag);
                return;
            }
            pending.put(p.id, p);
            p.future = executor.schedule(() -> run(p), delayMs, TimeUnit.MILLISECONDS);
        }
    }

    private void run(Pending p) {
        synchronized (pending) {
            if (pending.remove(p.id) == null) {
                return;
            }
        }
        String tag = p.request.tag;
        Job.Result result;
        try {
            Job job = jobCreatorHolder.create(tag);
            if (job == null) {
                Log.w(TAG, "no JobCreator made a job for tag " + tag);
                return;
            }
            result = job.run(context, new Job.Params(tag, p.request.extras));
        } catch (RuntimeException | Error e) {
            Log.e(TAG, "job " + p.id + " " + tag + " crashed", e);
            result = Job.Result.FAILURE;
        }
        Log.d(TAG, "job " + p.id + " " + tag + " finished: " + result);
        if (result == Job.Result.RESCHEDULE) {
            long delay = BACKOFF_MS << Math.min(p.failures, 10);
            p.failures++;
            enqueue(p, delay);
        }
    }

    private static final class Pending {
        final int id;
        final JobRequest request;
        ScheduledFuture<?> future;
        int failures;

        Pending(int id, JobRequest request) {
            this.id = id;
            this.request = request;
        }
    }
}
