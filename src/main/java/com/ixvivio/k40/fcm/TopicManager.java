/*
 * Subscribes the app instance to its FCM topics on an AsyncTask. TopicTask first unsubscribes from
 * the prefixed update_ topic and then subscribes to each entry in topics, using the same dev_ or
 * fcm_ prefix that AppFirebaseMessagingService matches when it routes messages. Every name is
 * checked against FirebaseMessaging's topic pattern before the operation is sent through the
 * instance ID. A failed unsubscribe is caught on its own, but a failure in the subscribe loop
 * stops the remaining subscriptions.
 */
package com.ixvivio.k40.fcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixvivio.k40.AdDefaults;
import com.ixvivio.k40.util.AppLog;

public final class TopicManager {


    public static String hostPlaceholder = "mq";


    Context context = null;

    /**
     * These are bare names. Each must equal the suffix that AppFirebaseMessagingService looks for
     * after "/topics/" and the prefix, or messages on that topic fall through every routing
     * branch.
     */
    private static final String[] topics = {"open_com.ixvivio.k40","updating_com.ixvivio.k40","message_com.ixvivio.k40","delete_com.ixvivio.k40"};

    final class TopicTask extends AsyncTask
    {
        private String topicPrefix() {
            return (AdDefaults.devMode ? "dev_" : "fcm_");
        }
        /**
         * Always returns null, and the task's result is never read.
         */
        private Void syncTopics()
        {


            try {
                // This inner try lets a failed unsubscribe be printed while the subscriptions
                // below still run.
                try {
                    FirebaseMessaging fcm = FirebaseMessaging.getInstance();
                    String topicName = topicPrefix()+"update_com.ixvivio.k40";
                    // A name given in "/topics/name" form is cut to its bare name by dropping the
                    // 8-character "/topics/" prefix.
                    if (topicName != null && topicName.startsWith("/topics/")) {
                        Log.w("FirebaseMessaging",
                                "Format /topics/topic-name is deprecated. Only 'topic-name' should be used in unsubscribeFromTopic.");
                        topicName = topicName.substring(8);
                    }
                    // Example: "fcm_update_com.ixvivio.k40" matches the pattern. A name with a
                    // space or one longer than 900 characters throws here instead.
                    if (topicName == null || !FirebaseMessaging.TOPIC_NAME_REGEXP.matcher(topicName).matches()) {
                        throw new IllegalArgumentException("Invalid topic name: " + topicName
                                + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
                    }
                    FirebaseInstanceId instanceId = fcm.iid;
                    // "U!" prefix: unsubscribe request
                    instanceId.topicOperation("U!" + topicName);
                }catch(Exception topicE)
                {
                    topicE.printStackTrace();
                }
                // An exception in any iteration leaves the loop through the outer catch. Example:
                // if the second topic fails, the third and fourth are not subscribed in this run.
                for (String topic : topics
                        ) {

                    FirebaseMessaging fcm = FirebaseMessaging.getInstance();
                    String topicName = topicPrefix() + topic;
                    if (topicName != null && topicName.startsWith("/topics/")) {
                        Log.w("FirebaseMessaging",
                                "Format /topics/topic-name is deprecated. Only 'topic-name' should be used in subscribeToTopic.");
                        topicName = topicName.substring(8);
                    }
                    if (topicName == null || !FirebaseMessaging.TOPIC_NAME_REGEXP.matcher(topicName).matches()) {
                        throw new IllegalArgumentException("Invalid topic name: " + topicName
                                + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
                    }
                    FirebaseInstanceId instanceId = fcm.iid;
                    // "S!" prefix: subscribe request
                    instanceId.topicOperation("S!" + topicName);
                    // The log shows the bare name without the prefix.
                    AppLog.logText("Subscribe",topic);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected final Object doInBackground(final Object[] params) {
           return syncTopics();
        }
    }




}
