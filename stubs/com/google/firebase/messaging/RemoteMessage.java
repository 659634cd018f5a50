// Stand-in for Firebase Cloud Messaging's RemoteMessage (real name, obfuscated fields): a message's extras, with "from" and the data entries.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public class RemoteMessage {
    /** the message extras */
    public Bundle a;
    /** the data map, built from the extras on first use */
    public Map<String, String> b;

    public RemoteMessage(Bundle extras) {
        this.a = extras;
    }

    /** A message from a sender (e.g. "/topics/name") carrying the given data. */
    public RemoteMessage(String from, Map<String, String> data) {
        this(new Bundle());
        a.putString("from", from);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            a.putString(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public String toString() {
        return "RemoteMessage{" + a + "}";
    }
}
