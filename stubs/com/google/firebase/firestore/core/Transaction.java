// Stand-in for Cloud Firestore's core Transaction: the versions read and the mutations queued by one transaction attempt.
package com.google.firebase.firestore.core;

import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.SnapshotVersion;
import com.google.firebase.firestore.model.mutation.Mutation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class Transaction {

    private static final Executor DEFAULT = Runnable::run;

    /** Version of each document read (SnapshotVersion.NONE when it did not exist); checked again at commit. */
    public Map<DocumentKey, SnapshotVersion> readVersions = new HashMap<>();
    /** Applied together at commit. */
    public List<Mutation> mutations = new ArrayList<>();
    public boolean committed;

    /** Where transaction functions run; here the calling thread, as the store answers at once. */
    public static Executor getDefaultExecutor() {
        return DEFAULT;
    }
}
