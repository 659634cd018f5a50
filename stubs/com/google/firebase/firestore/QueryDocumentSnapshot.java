// Stand-in for Cloud Firestore's QueryDocumentSnapshot: a document snapshot that came from a query (always exists).
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String path, Map<String, Object> data, long version) {
        super(path, data, version);
    }
}
