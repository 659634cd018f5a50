// Stand-in for Cloud Firestore's CollectionReference: a Query over one collection that also names and adds its documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.Map;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    /** A new document with a generated id. */
    public Task<DocumentReference> add(Map<String, Object> data) {
        return MemoryStore.add(document(MemoryStore.newId()), data);
    }
}
