/*
 * Refreshes the local image-link store from the Firestore "Items" collection and reports the
 * outcome through local broadcasts instead of a notification. schedule() cancels any pending run
 * for this tag and asks for an immediate one with its requirements enforced. onRunJob fetches up
 * to 66 documents whose ID is above the highest stored link id and inserts them. It broadcasts
 * NO_UPDATE for an empty result, or UPDATE_SUCCESS with the inserted count. The query is
 * asynchronous, so SUCCESS is returned before any broadcast is sent.
 */
package com.ixvivio.jobs;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.ixvivio.k40.db.LinkStore;
import com.ixvivio.k40.model.ImageLink;
import com.ixvivio.k40.util.AnalyticsHelper;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class ItemsUpdateNowJob extends Job {
    public static final String TAG = "job_items_update_now_tag";

    public static void schedule() {

        JobManager.instance().cancelAllForTag(TAG);


        JobRequest.Builder builder = new JobRequest.Builder(TAG);

        builder.requirementsEnforced = true;

        // A window of 1 ms to 1 ms asks for the run at once rather than after a delay.
        builder.setExecutionWindow(1L, 1L)
                .build()
                .schedule();

    }

    @Override
    public final Job.Result onRunJob(Job.Params params) {

        AnalyticsHelper.sendScreenView("UPDATE");

        AppLog.logText("Job Run", new Date().toString());
        try {
            AppLog.log(new Date().toString());
            try {
                // Read before the query; with lastId 120 only documents whose ID is above 120 are
                // requested, and the same value goes into the analytics event.
                int lastId = LinkStore.getMaxLinkId(getContext());

                AppLog.logInt("Last ID", lastId);

                FirebaseFirestore.getInstance().collection("Items")
                        .whereGreaterThan("ID", lastId)
                        .limit(66L)
                        .get()
                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(Task<QuerySnapshot> task) {
                                if (task.isSuccessful()) {
                                    AppLog.logInt("Result Size", task.getResult().size());
                                    // An empty result short-circuits: listeners get NO_UPDATE, and
                                    // neither the store nor last_update_time is touched.
                                    if (task.getResult().size() == 0) {

                                        Intent intent = new Intent();


                                        intent.setAction("NO_UPDATE");
                                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                    } else {

                                        List<ImageLink> items = new ArrayList<>();

                                        for (QueryDocumentSnapshot document : task.getResult()) {
                                            Map<String, Object> data = document.getData();
                                            ImageLink item = new ImageLink();
                                            item.fillFromMap(data);
                                            items.add(item);

                                        }

                                        try {
                                            // added can be 0 even when documents came back,
                                            // whenever insertNewLinks returns 0; UPDATE_SUCCESS is
                                            // still sent, with images_count 0.
                                            int added = LinkStore.insertNewLinks(items, getContext());

                                            AppSettings.putPrefLong("last_update_time", Calendar.getInstance().getTimeInMillis());
                                            Intent intent = new Intent();

                                            intent.putExtra("images_count", added);

                                            intent.setAction("UPDATE_SUCCESS");
                                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                                            AnalyticsHelper.sendEvent("UPDATE", "job_items_update_now_tag", lastId);


                                        } catch (Exception e) {
                                            // If insertNewLinks throws, neither the timestamp nor
                                            // any broadcast follows, so listeners receive nothing
                                            // for this run.
                                            e.printStackTrace();
                                        }
                                    }


                                } else {
                                    // A failed query sends no broadcast either; only the log
                                    // records it.
                                    AppLog.logException("Error getting documents: ", task.getException());
                                }
                            }
                        });

            } catch (Exception e) {
                AppLog.logException("Error", e);
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Job.Result.SUCCESS;

    }

}
