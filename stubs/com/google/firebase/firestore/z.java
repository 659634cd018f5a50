// Stand-in for Cloud Firestore's QueryDocumentSnapshot under its obfuscated name: a document snapshot that came from a query (always exists).
package com.google.firebase.firestore;

import java.util.Map;

public class z extends h {

    z(String path, Map<String, Object> data, long version) {
        super(path, data, version);
    }
}
