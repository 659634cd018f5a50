// Stand-in for Cloud Firestore's Mutation (obfuscated): one write to one document (set, or field update when patch), guarded by a precondition.
package com.google.firebase.firestore.d.a;

import java.util.Map;

public class e {

    public final com.google.firebase.firestore.d.e key;
    public final j precondition;
    /** Written fields (a dotted name is a nested field when patch); null for a delete. */
    public final Map<String, Object> value;
    /** true: merge the fields into the existing document; false: replace the document. */
    public final boolean patch;

    public e(com.google.firebase.firestore.d.e key, j precondition, Map<String, Object> value, boolean patch) {
        this.key = key;
        this.precondition = precondition;
        this.value = value;
        this.patch = patch;
    }
}
