// Stand-in for Cloud Firestore's DocumentReference (obfuscated): names one document of the in-process store.
package com.google.firebase.firestore;

import com.google.firebase.firestore.d.e;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class d_2 {

    /** key */
    public e a;
    /** firestore */
    public FirebaseFirestore b;

    d_2(FirebaseFirestore firestore, String path) {
        if (path.split("/", -1).length % 2 != 0) {
            throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but " + path + " has an odd number");
        }
        this.a = new e(path);
        this.b = firestore;
    }

    /** collection(path) */
    public a_2 a(String collectionPath) {
        return new a_2(b, a.path + "/" + collectionPath);
    }

    /** set(data): replaces the whole document. */
    public com.google.android.gms.g.j<Void> a(Map<String, Object> data) {
        return write(new com.google.firebase.firestore.d.a.e(a, com.google.firebase.firestore.d.a.j.a, data, false));
    }

    /** set(data, SetOptions.merge()): writes the given fields, keeping the others; creates the document. */
    public com.google.android.gms.g.j<Void> a(Map<String, Object> data, SetOptions options) {
        return write(new com.google.firebase.firestore.d.a.e(a, com.google.firebase.firestore.d.a.j.a, data, true));
    }

    /** update(field, value): fails when the document does not exist. */
    public com.google.android.gms.g.j<Void> a(String field, Object value) {
        List<Object> fieldAndValue = Arrays.asList(field, value);
        return write(b.dataConverter.a(fieldAndValue).a(a, com.google.firebase.firestore.d.a.j.a(true)).get(0));
    }

    private com.google.android.gms.g.j<Void> write(com.google.firebase.firestore.d.a.e mutation) {
        return MemoryStore.write(Collections.singletonList(mutation));
    }

    /** addSnapshotListener(listener): the current document now, then one snapshot per change. */
    public u a(i listener) {
        return MemoryStore.listen(null, this, listener);
    }

    /** get() */
    public com.google.android.gms.g.j<h> b() {
        return MemoryStore.get(this);
    }

    /** getId() */
    public String a() {
        return a.path.substring(a.path.lastIndexOf('/') + 1);
    }
}
