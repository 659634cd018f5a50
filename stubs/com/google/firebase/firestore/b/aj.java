// Stand-in for Cloud Firestore's UserData (obfuscated); only its nested ParsedUpdateData (d) is used.
package com.google.firebase.firestore.b;

import com.google.firebase.firestore.d.a.j;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class aj {

    /** UserData.ParsedUpdateData: field values of an update(), turned into a patch mutation. */
    public static class d {

        private final Map<String, Object> fields;

        public d(Map<String, Object> fields) {
            this.fields = fields;
        }

        /** toMutationList(key, precondition) */
        public List<com.google.firebase.firestore.d.a.e> a(com.google.firebase.firestore.d.e key, j precondition) {
            return Collections.singletonList(new com.google.firebase.firestore.d.a.e(key, precondition, fields, true));
        }
    }
}
