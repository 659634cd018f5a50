// Stand-in for the Realtime Database's DatabaseReference: reads, writes and transactions on the in-memory tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.SnapshotHolder;
import com.google.firebase.database.core.ValidationPath;
import com.google.firebase.database.core.utilities.Validation;
import com.google.firebase.database.core.utilities.encoding.CustomClassMapper;
import com.google.firebase.database.snapshot.EmptyNode;
import com.google.firebase.database.snapshot.IndexedNode;
import com.google.firebase.database.snapshot.Node;
import com.google.firebase.database.snapshot.NodeUtilities;

import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final Path path;

    DatabaseReference(FirebaseDatabase database, Path path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(database, path.child(childPath));
    }

    /** The current value, delivered on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(new IndexedNode(database.tree.getNode(path)))));
    }

    /** Applied to the tree at once; server timestamps take the device time. */
    public Task<Void> setValue(Object value) {
        ValidationPath.validateWithObject(path, value);
        Object plain = resolveServerValues(CustomClassMapper.convertToPlainJavaTypes(value));
        Validation.validateWritableObject(plain);
        database.tree.update(path, NodeUtilities.NodeFromJSON(plain, EmptyNode.Empty()));
        return Tasks.forResult((Void) null);
    }

    /** Runs on the main thread, commits a successful result, then reports it. */
    public void runTransaction(final Transaction.Handler handler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Exception error = null;
            boolean committed = false;
            Node result;
            synchronized (database.tree) {
                MutableData data = new MutableData(new SnapshotHolder(database.tree.getNode(path)), new Path(""));
                try {
                    // Here the handler runs exactly once, under the tree lock, on the main thread;
                    // the real client may call doTransaction several times, off the main thread,
                    // until its commit goes through.
                    Transaction.Result outcome = handler.doTransaction(data);
                    if (outcome != null && outcome.success) {
                        database.tree.update(path, outcome.node);
                        committed = true;
                    }
                } catch (RuntimeException e) {
                    error = e;
                }
                result = database.tree.getNode(path);
            }
            handler.onComplete(error, committed, new DataSnapshot(new IndexedNode(result)));
        });
    }

    @SuppressWarnings("unchecked")
    private static Object resolveServerValues(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = (Map<String, Object>) value;
        if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
            return System.currentTimeMillis();
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            e.setValue(resolveServerValues(e.getValue()));
        }
        return map;
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
