// Stand-in for Firebase Instance ID's FirebaseInstanceId: one generated token per process and the set of topics it is subscribed to.
package com.google.firebase.iid;

import android.util.Log;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseInstanceId {
    private static final Set<String> topics = ConcurrentHashMap.newKeySet();
    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** This install's registration token. */
    public String getToken() {
        return token;
    }

    /** Whether this instance is subscribed to the topic. */
    public boolean isSubscribed(String topic) {
        return topics.contains(topic);
    }

    /** "S!topic" subscribes this instance's token, "U!topic" unsubscribes it. */
    public void topicOperation(String op) {
        String topic = op.substring(2);
        if (op.startsWith("S!")) {
            topics.add(topic);
        } else if (op.startsWith("U!")) {
            topics.remove(topic);
        } else {
            throw new IllegalArgumentException("Unknown topic operation: " + op);
        }
        Log.d("FirebaseInstanceId", (op.startsWith("S!") ? "Subscribed to " : "Unsubscribed from ") + topic
                + " with token " + token + "; topics now " + topics);
    }
}
