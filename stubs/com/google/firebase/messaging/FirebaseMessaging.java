// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: topic names and the instance id that subscribes them.
package com.google.firebase.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.regex.Pattern;

public class FirebaseMessaging {
    /** allowed topic names */
    public static final Pattern TOPIC_NAME_REGEXP = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    /** the instance id that topic operations go through */
    public FirebaseInstanceId iid = FirebaseInstanceId.getInstance();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }
}
