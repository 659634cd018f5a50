// Stand-in for Firebase Cloud Messaging's RemoteMessage: a message's extras, with "from" and the data entries.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public class RemoteMessage {
    /** the message extras */
    public Bundle bundle;
    /** the data map, built from the extras on first use */
    public Map<String, String> data;

    public RemoteMessage(Bundle extras) {
        this.bundle = extras;
    }

    /** A message from a sender (e.g. "/topics/name") carrying the given data. */
    public RemoteMessage(String from, Map<String, String> data) {
        this(new Bundle());
        bundle.putString("from", from);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public String toString() {
        return "RemoteMessage{" + bundle + "}";
    }
}
