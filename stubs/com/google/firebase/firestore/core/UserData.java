// Stand-in for Cloud Firestore's core UserData; only its nested ParsedUpdateData is used.
package com.google.firebase.firestore.core;

import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.mutation.Mutation;
import com.google.firebase.firestore.model.mutation.Precondition;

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

        public List<Mutation> toMutationList(DocumentKey key, Precondition precondition) {
            return Collections.singletonList(new Mutation(key, precondition, fields, true));
        }
    }
}
