// Stand-in for Cloud Firestore's DocumentReference: names one document of the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.mutation.Mutation;
import com.google.firebase.firestore.model.mutation.Precondition;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DocumentReference {

    public DocumentKey key;
    public FirebaseFirestore firestore;

    DocumentReference(FirebaseFirestore firestore, String path) {
        if (path.split("/", -1).length % 2 != 0) {
            throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but " + path + " has an odd number");
        }
        this.key = new DocumentKey(path);
        this.firestore = firestore;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, key.path + "/" + collectionPath);
    }

    /** Replaces the whole document. */
    public Task<Void> set(Map<String, Object> data) {
        return write(new Mutation(key, Precondition.NONE, data, false));
    }

    /** With SetOptions.merge(): writes the given fields, keeping the others; creates the document. */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        return write(new Mutation(key, Precondition.NONE, data, true));
    }

    /** Fails when the document does not exist. */
    public Task<Void> update(String field, Object value) {
        List<Object> fieldAndValue = Arrays.asList(field, value);
        return write(firestore.dataConverter.parseUpdateData(fieldAndValue).toMutationList(key, Precondition.exists(true)).get(0));
    }

    private Task<Void> write(Mutation mutation) {
        return MemoryStore.write(Collections.singletonList(mutation));
    }

    /** The current document now, then one snapshot per change. */
    public ListenerRegistration addSnapshotListener(EventListener listener) {
        return MemoryStore.listen(null, this, listener);
    }

    public Task<DocumentSnapshot> get() {
        return MemoryStore.get(this);
    }

    public String getId() {
        return key.path.substring(key.path.lastIndexOf('/') + 1);
    }
}
