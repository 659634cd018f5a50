/*
 * Refreshes the local image-link store in the background from the Firestore "Items" collection and
 * tells the user through a notification. schedule() replaces any pending run for this tag with one
 * whose window opens after a random 5 to 25 minutes. onRunJob reads the highest stored link id and
 * queries up to 66 documents whose ID is above it. It converts each document to an ImageLink,
 * inserts them, and shows a notification when any were added. The query completes asynchronously,
 * so onRunJob returns SUCCESS before the listener runs, and nothing in the listener changes the
 * job result.
 */
package com.ixvivio.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.ixvivio.k40.R;
import com.ixvivio.k40.db.LinkStore;
import com.ixvivio.k40.model.ImageLink;
import com.ixvivio.k40.util.AnalyticsHelper;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.NotificationHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public final class ItemsUpdateBgJob extends Job {
    public static final String TAG = "job_items_update_bg_tag";

    public static void schedule() {

        // Cancelling first means repeated calls leave one pending request for this tag instead of
        // adding more.
        JobManager.instance().cancelAllForTag(TAG);

        // Get Random Minute
        Random random = new Random();
        // nextInt(21) returns 0..20, so delayMinutes is 5..25; a draw of 12 gives 17 minutes, or
        // 1,020,000 ms.
        int delayMinutes = random.nextInt(21) + 5; // maximun 25, Minimum 5
        AppLog.logInt("Random", delayMinutes);

        // The window end is fixed at 30 minutes (1,800,000 ms), so the window narrows as the delay
        // grows: it is 25 minutes wide for a delay of 5 and 5 minutes wide for a delay of 25.
        JobRequest.Builder builder = new JobRequest.Builder(TAG)
                .setExecutionWindow(TimeUnit.MINUTES.toMillis(delayMinutes), TimeUnit.MINUTES.toMillis(30));

        builder.updateCurrent = true;

        builder.build()
                .schedule();

    }

    @Override
    public final Job.Result onRunJob(Job.Params params) {

        AnalyticsHelper.sendScreenView("UPDATE");

        AppLog.logText("Job Run", new Date().toString());
        try {
            AppLog.log(new Date().toString());
            try {

                // Read before the query, so with lastId 120 a document with ID 121 is fetched and
                // one with ID 120 is not. It is final so the anonymous listener can pass it to the
                // analytics event.
                final int lastId = LinkStore.getMaxLinkId(getContext());

                // At most 66 documents come back per run; any further newer documents are left for
                // a later run.
                FirebaseFirestore.getInstance().collection("Items")
                        .whereGreaterThan("ID", lastId)
                        .limit(66L)
                        .get()
                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(Task<QuerySnapshot> task) {
                                if (task.isSuccessful()) {
                                    List<ImageLink> items = new ArrayList<>();

                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                        Map<String, Object> data = document.getData();
                                        ImageLink item = new ImageLink();
                                        item.fillFromMap(data);
                                        items.add(item);

                                    }

                                    try {
                                        // insertNewLinks returns how many links it stored, and
                                        // that count decides whether the notification is shown.
                                        int added = LinkStore.insertNewLinks(items, getContext());

                                        // When nothing was stored no notification is shown,
                                        // yet last_update_time is still refreshed below.
                                        if (added > 0) {
                                            try {
                                                // The count fills the new_images_added resource
                                                // string; 3 added gives that text with 3 in place.
                                                final String detailsText = String.format(getContext()
                                                        .getString(R.string.new_images_added), added);


                                                NotificationHelper.showNewNotification(getContext(),
                                                        getContext().getString(R.string.images_update_title),
                                                        detailsText,
                                                        "ACTION_SHOW_NEW",
                                                        "ACTION_SHOW_NEW");
                                            } catch (Exception e) {
                                                // A notification failure is caught here, so the
                                                // timestamp and analytics steps below still run.
                                                e.printStackTrace();
                                            }
                                        }

                                        // Skipped when insertNewLinks throws, because control then
                                        // jumps to the catch at the end of this block.
                                        AppSettings.putPrefLong("last_update_time", Calendar.getInstance().getTimeInMillis());

                                        // The event carries lastId, the maximum stored before this
                                        // run's inserts.
                                        AnalyticsHelper.sendEvent("UPDATE", "job_items_update_bg_tag", lastId);


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // A failed query is only logged; no timestamp is stored and no
                                    // event is sent.
                                    AppLog.logException("Error getting documents: ", task.getException());
                                }
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Job.Result.SUCCESS;

    }

}
