// Stand-in for Cloud Firestore's QuerySnapshot under its obfuscated name: the matched documents plus the changes since the previous snapshot.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class aa extends QuerySnapshot {

    final List<c_2> changes;

    aa(List<QueryDocumentSnapshot> documents, List<c_2> changes) {
        super(documents);
        this.changes = changes;
    }

    /** isEmpty() */
    public boolean c() {
        return documents.isEmpty();
    }

    /** getDocumentChanges() */
    public List<c_2> a() {
        return new ArrayList<>(changes);
    }

    /** getDocuments() */
    public List<h> b() {
        return new ArrayList<>(documents);
    }
}
