// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (real name, obfuscated members): topic names and the instance id that subscribes them.
package com.google.firebase.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.regex.Pattern;

public class FirebaseMessaging {
    /** allowed topic names */
    public static final Pattern a = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    /** the instance id that topic operations go through */
    public FirebaseInstanceId b = FirebaseInstanceId.getInstance();

    /** getInstance() */
    public static synchronized FirebaseMessaging a() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }
}
