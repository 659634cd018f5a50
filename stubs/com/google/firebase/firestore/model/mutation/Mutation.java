// Stand-in for Cloud Firestore's Mutation: one write to one document (set, or field update when patch), guarded by a precondition.
package com.google.firebase.firestore.model.mutation;

import com.google.firebase.firestore.model.DocumentKey;

import java.util.Map;

public class Mutation {

    public final DocumentKey key;
    public final Precondition precondition;
    /** Written fields (a dotted name is a nested field when patch); null for a delete. */
    public final Map<String, Object> value;
    /** true: merge the fields into the existing document; false: replace the document. */
    public final boolean patch;

    public Mutation(DocumentKey key, Precondition precondition, Map<String, Object> value, boolean patch) {
        this.key = key;
        this.precondition = precondition;
        this.value = value;
        this.patch = patch;
    }
}
