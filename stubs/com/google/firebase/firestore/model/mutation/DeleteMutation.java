// Stand-in for Cloud Firestore's DeleteMutation.
package com.google.firebase.firestore.model.mutation;

import com.google.firebase.firestore.model.DocumentKey;

public class DeleteMutation extends Mutation {

    public DeleteMutation(DocumentKey key, Precondition precondition) {
        super(key, precondition, null, false);
    }
}
