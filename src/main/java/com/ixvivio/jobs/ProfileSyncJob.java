/*
 * Writes a user profile built from the job extras to the Firestore profiles collection and, when
 * needed, uploads its logo to Firebase Storage, reporting the outcome through local broadcasts.
 * With status 2 it adds a new document and then stamps the generated id into it. Any other status
 * overwrites the document named by the USER_ID extra. After that first write, a logo is uploaded
 * only if its address starts with "file" and logoUpdated is set, and the upload's download URL
 * then replaces USER_LOGO in the document. The callbacks share the userProfile field, and onRunJob
 * returns SUCCESS before any of them runs.
 */
package com.ixvivio.jobs;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.evernote.android.job.Job;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.ixvivio.k40.db.ProfileStore;
import com.ixvivio.k40.model.UserProfile;
import com.ixvivio.k40.util.AppLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ProfileSyncJob extends Job {

    public static final String TAG = "job_profile_tag";

    /**
     * These are the actions of the outcome broadcasts. In the status 2 path the intents also carry
     * USER_ID; in the other path, and from the shared failure listener, they carry no extras.
     */
    public static final String ACTION_PROFILE_UPDATE_FAIL = "ACTION_PROFILE_UPDATE_FAIL";
    public static final String ACTION_PROFILE_UPDATE_SUCCEED = "ACTION_PROFILE_UPDATE_SUCCEED";

    /**
     * Replaced at the start of each run, then read and changed by the callbacks, which set userId,
     * userLogo and logoUpdated after onRunJob has returned.
     */
    UserProfile userProfile;

    @Override
    public final Job.Result onRunJob(Job.Params params) {

        AppLog.logText("ProfileSyncJob Run", new Date().toString());

        try {
            userProfile = new UserProfile();
            // Each extra is cast to its expected type. An extra of another type throws
            // ClassCastException, which reaches the catch at the end with no write and no
            // broadcast.
            userProfile.userName = ((String) params.getExtras().get("USER_NAME"));
            userProfile.userLogo = ((String) params.getExtras().get("USER_LOGO"));
            userProfile.userId = ((String) params.getExtras().get("USER_ID"));
            userProfile.font = ((String) params.getExtras().get("FONT"));
            userProfile.allowComments = ((Boolean) params.getExtras().get("ALLOW_COMMENT"));
            userProfile.color = ((String) params.getExtras().get("COLOR"));
            // A missing or non-integer STATUS counts as 2
            Object status = params.getExtras().values.get("STATUS");
            // An Integer 1 gives status 1 and a write to the existing document, while a Long 1 or
            // a String "1" gives 2 and a new document.
            userProfile.status = status instanceof Integer ? ((Integer) status).intValue() : 2;
            // The upload branches test logoUpdated.
            userProfile.logoUpdated = params.getExtras().getBoolean("USER_LOGO_UPDATED");
            userProfile.nameUpdated = params.getExtras().getBoolean("USER_NAME_UPDATED");

            // lastUpdate is assigned only when the name changed; otherwise it keeps the value a
            // new UserProfile starts with.
            if (userProfile.nameUpdated) {
                userProfile.lastUpdate = Timestamp.now();
            }

            // Holds the first write's task, so one failure listener can be attached after either
            // branch.
            Task task = null;

            // With status 2, userId is replaced in the success callback by the id of the written
            // document, which is written back as its USER_ID and sent with SUCCEED. Any other
            // status writes under the USER_ID extra unchanged.
            if (userProfile.status == 2) {
                // add() stores the map under a generated document id, and the success listener
                // receives the new DocumentReference, cast below.
                task = ProfileStore.getProfilesCollection().add(userProfile.toMap()).addOnSuccessListener(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object result) {

                        DocumentReference document = (DocumentReference) result;

                        AppLog.log("DocumentSnapshot written with ID: " + document.getId());
                        userProfile.userId = document.getId();
                        // The USER_ID update is started but not waited for, so the broadcasts
                        // below can go out before it completes.
                        document.update("USER_ID", userProfile.userId);

                        // The intent carries the generated id, so receivers learn the new
                        // document's id.
                        Intent intent = new Intent().putExtra("USER_ID", userProfile.userId);

                        // Only a logo address beginning with "file" is treated as a local file to
                        // upload; any other value is reported as success at once.
                        if (!userProfile.userLogo.startsWith("file")) {
                            AppLog.log("No Upload need");


                            intent.setAction(ACTION_PROFILE_UPDATE_SUCCEED);
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                        } else {


                            // A local logo with logoUpdated false is not uploaded, and success is
                            // reported without touching USER_LOGO.
                            if (!userProfile.logoUpdated) {
                                AppLog.log("No Upload need");


                                intent.setAction(ACTION_PROFILE_UPDATE_SUCCEED);
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                            } else {

                                // Pattern MMhhssddmm, e.g. 3 March at 14:05:09 gives "0302090305".
                                // The name starts with the profile id, so only the same user's
                                // uploads that agree in month, 12-hour hour, second, day and
                                // minute get the same file name.
                                String timeStamp = new SimpleDateFormat("MMhhssddmm", Locale.US)
                                        .format(new Date());

                                // With userId "abc" and the timestamp "0302090305", the path is
                                // "profiles/abc_0302090305.jpg".
                                String file = "profiles/$.jpg".replace("$", userProfile.userId + "_" + timeStamp);

                                FirebaseStorage storage = FirebaseStorage.getInstance();
                                StorageReference storageRef = storage.getReference();
                                // Final because the continuation below reads it to ask for the
                                // download URL of the same file.
                                final StorageReference reference = storageRef.child(file);


                                // An upload failure is logged and fails the chain, so the
                                // listener below sends FAIL.
                                reference.putFile(Uri.parse(userProfile.userLogo))
                                        .continueWithTask(null, new Continuation() {
                                            @Override
                                            public Object then(Task task) throws Exception {
                                                if (!task.isSuccessful()) {
                                                    AppLog.logException("Upload Error", task.getException());
                                                    throw task.getException();
                                                }

                                                // Continue with the task to get the download URL
                                                return reference.getDownloadUrl();
                                            }
                                        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                                            @Override
                                            public void onComplete(Task<Uri> task) {
                                                // A fresh intent for this stage, again carrying the
                                                // id; the inner listeners set its action.
                                                Intent intent = new Intent().putExtra("USER_ID", userProfile.userId);


                                                // SUCCEED is broadcast once the USER_LOGO update is
                                                // stored, FAIL when it fails.
                                                if (task.isSuccessful()) {
                                                    // task success
                                                    Uri downloadUri = task.getResult();
                                                    userProfile.userLogo = downloadUri.toString();
                                                    userProfile.logoUpdated = false;

                                                    AppLog.logText("User Id", userProfile.userId);

                                                    // Update Logo Url
                                                    ProfileStore.getProfilesCollection().document(userProfile.userId).update("USER_LOGO", userProfile.userLogo)
                                                            .addOnSuccessListener(new OnSuccessListener() {
                                                                @Override
                                                                public void onSuccess(Object result) {
                                                                    AppLog.log("Profile Image Updated");
                                                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent.setAction(ACTION_PROFILE_UPDATE_SUCCEED));
                                                                }
                                                            })
                                                            .addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(Exception e) {
                                                                    AppLog.logException("Error adding document", e);
                                                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent.setAction(ACTION_PROFILE_UPDATE_FAIL));
                                                                }
                                                            });
                                                    // Logged as soon as the update is started, before
                                                    // its listeners run.
                                                    AppLog.log(userProfile.userLogo);

                                                } else {

                                                    // A failed upload or download address sends FAIL
                                                    // here, a failed first write from the listener after
                                                    // the if/else.
                                                    intent.setAction(ACTION_PROFILE_UPDATE_FAIL);
                                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                                                }

                                            }
                                        });


                            }
                        }


                    }
                });
            } else {

                // Mirrors the status 2 branch, except userId stays as passed in the extras.
                AppLog.logText("User Id", userProfile.userId);
                // set() without merge options replaces the whole document named by userId with
                // this map, and creates it if it is absent.
                task = ProfileStore.getProfilesCollection().document(userProfile.userId).set(userProfile.toMap())
                        .addOnSuccessListener(new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object result) {
                                AppLog.log("Profile Updated");


                                // Intents in this branch carry no USER_ID extra; the caller
                                // already passed the id.
                                Intent intent = new Intent();

                                if (!userProfile.userLogo.startsWith("file")) {
                                    AppLog.log("No Upload need");


                                    intent.setAction(ACTION_PROFILE_UPDATE_SUCCEED);
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                                } else {

                                    if (!userProfile.logoUpdated) {
                                        AppLog.log("No Upload need");


                                        intent.setAction(ACTION_PROFILE_UPDATE_SUCCEED);
                                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                                    } else {
                                        // The name follows the same pattern as the status 2 path,
                                        // with the userId from the extras as its prefix.
                                        String timeStamp = new SimpleDateFormat("MMhhssddmm", Locale.US)
                                                .format(new Date());

                                        String file = "profiles/$.jpg".replace("$", userProfile.userId + "_" + timeStamp);

                                        FirebaseStorage storage = FirebaseStorage.getInstance();
                                        StorageReference storageRef = storage.getReference();
                                        final StorageReference reference = storageRef.child(file);


                                        reference.putFile(Uri.parse(userProfile.userLogo))
                                                .continueWithTask(null, new Continuation() {
                                                    @Override
                                                    public Object then(Task task) throws Exception {
                                                        if (!task.isSuccessful()) {
                                                            AppLog.logException("Upload Error", task.getException());
                                                            throw task.getException();
                                                        }

                                                        // Continue with the task to get the download URL
                                                        return reference.getDownloadUrl();

                                                    }
                                                }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                                                    @Override
                                                    public void onComplete(Task<Uri> task) {
                                                        Intent intent = new Intent();

                                                        if (task.isSuccessful()) {
                                                            // task success
                                                            Uri downloadUri = task.getResult();
                                                            // The download URL replaces the local file address
                                                            // in the shared profile before USER_LOGO is updated
                                                            // with it.
                                                            userProfile.userLogo = downloadUri.toString();
                                                            userProfile.logoUpdated = false;


                                                            AppLog.logText("User Id", userProfile.userId);

                                                            // Update Logo Url
                                                            ProfileStore.getProfilesCollection().document(userProfile.userId).update("USER_LOGO", userProfile.userLogo)
                                                                    .addOnSuccessListener(new OnSuccessListener() {
                                                                        @Override
                                                                        public void onSuccess(Object result) {
                                                                            AppLog.log("Profile Image Updated");
                                                                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent.setAction(ACTION_PROFILE_UPDATE_SUCCEED));
                                                                        }
                                                                    })
                                                                    .addOnFailureListener(new OnFailureListener() {
                                                                        @Override
                                                                        public void onFailure(Exception e) {
                                                                            AppLog.logException("Error adding document", e);
                                                                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent.setAction(ACTION_PROFILE_UPDATE_FAIL));
                                                                        }
                                                                    });
                                                            AppLog.log(userProfile.userLogo);

                                                        } else {

                                                            // A failed upload or a failed download URL lookup
                                                            // ends here with FAIL.
                                                            intent.setAction(ACTION_PROFILE_UPDATE_FAIL);
                                                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                                        }
                                                    }
                                                });
                                    }


                                }


                            }
                        });

            }

            // Both branches assign task, so it is non-null here. The listener covers only the
            // first write and sends FAIL.
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    AppLog.logException("Error adding document", e);
                    // The action is passed to the constructor and no extras are added, so
                    // receivers get no USER_ID from this failure.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ACTION_PROFILE_UPDATE_FAIL));
                }
            });


        } catch (Exception e) {
            // Reached only by exceptions thrown while building the profile or starting the first
            // write; the callbacks run later, outside this try.
            e.printStackTrace();
        }
        return Job.Result.SUCCESS;

    }

}
