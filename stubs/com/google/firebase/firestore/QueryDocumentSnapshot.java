// Stand-in for Cloud Firestore's QueryDocumentSnapshot (real name); every query result document is one, so it is also a z and an h.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends z {

    QueryDocumentSnapshot(String path, Map<String, Object> data, long version) {
        super(path, data, version);
    }

    public Map<String, Object> getData() {
        return c();
    }
}
