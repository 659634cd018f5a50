// Stand-in for Cloud Firestore's core UserData; only its nested ParsedUpdateData is used.
package com.google.firebase.firestore.core;

import com.google.firebase.firestore.d.a.j;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UserData {

    /** Field values of an update(), turned into a patch mutation. */
    public static class ParsedUpdateData {

        private final Map<String, Object> fields;

        public ParsedUpdateData(Map<String, Object> fields) {
            this.fields = fields;
        }

        public List<com.google.firebase.firestore.d.a.e> toMutationList(com.google.firebase.firestore.d.e key, j precondition) {
            return Collections.singletonList(new com.google.firebase.firestore.d.a.e(key, precondition, fields, true));
        }
    }
}
