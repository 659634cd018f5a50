// Stand-in for Cloud Firestore's CollectionReference (obfuscated): a Query over one collection that also names and adds its documents.
package com.google.firebase.firestore;

import java.util.Map;

public class a_2 extends Query {

    a_2(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    /** document(path) */
    public d_2 a(String documentPath) {
        return new d_2(firestore, path + "/" + documentPath);
    }

    /** add(data): a new document with a generated id. */
    public com.google.android.gms.g.j<d_2> a(Map<String, Object> data) {
        return MemoryStore.add(a(MemoryStore.newId()), data);
    }
}
