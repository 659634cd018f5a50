/*
 * A Firestore transaction function that reads one document and queues an update of its USES
 * counter by one, up or down depending on the action code. It builds the update mutation directly
 * from the transaction's internal fields. The read comes first because it records the document
 * version that the write's precondition checks.
 */
package com.ixvivio.k40.db;

import com.google.firebase.firestore.Transaction;
import com.google.firebase.firestore.core.UserData;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.SnapshotVersion;
import com.google.firebase.firestore.model.mutation.Mutation;
import com.google.firebase.firestore.model.mutation.Precondition;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.util.Util;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.List;

public final class UsesUpdateTransaction implements Transaction.Function {

    final DocumentReference reference;
    final int action;

    public UsesUpdateTransaction(DocumentReference reference, int action) {
        super();
        this.reference = reference;
        this.action = action;
    }

    private Void updateUses(Transaction transaction) throws FirebaseFirestoreException {
        // The read must come before the write: it stores the document's read version that the
        // precondition below uses.
        DocumentSnapshot doc = transaction.get(reference);
        try {
            long newUses = 0;
            // Action 8 decrements the counter, any other action increments it
            if (action != 8) {
                // getLong returns null when USES is missing, and unboxing that throws a
                // NullPointerException, which the catch prints and rethrows. Example: USES 3 with
                // action 8 gives 2, USES 0 with action 8 writes 0, and USES 3 with any other
                // action gives 4.
                newUses = doc.getLong("USES") + 1;
            } else if (doc.getLong("USES") > 0) {
                newUses = doc.getLong("USES") - 1;
            }

            Object[] nothing = {};
            DocumentReference snapshot = reference;
            // This builds an update of the single field USES to newUses. The empty array means
            // there are no further field and value pairs.
            UserData.ParsedUpdateData parsedUpdate = transaction.firestore.dataConverter.parseUpdateData(Util.collectUpdateArguments("USES", newUses, nothing));
            transaction.firestore.validateReference(snapshot);
            com.google.firebase.firestore.core.Transaction coreTransaction = transaction.transaction;
            DocumentKey documentKey = snapshot.key;
            SnapshotVersion readVersion = coreTransaction.readVersions.get(documentKey);
            // Both state checks throw inside the try; the catch below prints and rethrows them,
            // so the transaction fails.
            if (readVersion != null && readVersion.equals(SnapshotVersion.NONE)) {
                throw new IllegalStateException("Can't update a document that doesn't exist.");
            }
            // If the document was read, the write requires its update time to still match that
            // read. Otherwise it only requires that the document exists.
            List<Mutation> mutations = parsedUpdate.toMutationList(documentKey, readVersion != null ? Precondition.updateTime(readVersion) : Precondition.exists(true));
            if (coreTransaction.committed) {
                throw new IllegalStateException("Transaction has already completed.");
            }
            // The mutations are only queued here and are sent when the transaction commits.
            coreTransaction.mutations.addAll(mutations);

        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

        // The result type is Void, so apply returns null on success.
        return null;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        return updateUses(transaction);
    }
}
