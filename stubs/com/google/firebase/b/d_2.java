// Stand-in for the Realtime Database's DatabaseReference (obfuscated in the app): reads, writes and transactions on the in-memory tree.
package com.google.firebase.b;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.SnapshotHolder;
import com.google.firebase.database.snapshot.IndexedNode;
import com.google.firebase.database.snapshot.Node;

import java.util.Map;

public class d_2 {
    private final f_2 database;
    private final Path path;

    d_2(f_2 database, Path path) {
        this.database = database;
        this.path = path;
    }

    /** child(path) */
    public d_2 a(String childPath) {
        return new d_2(database, path.child(childPath));
    }

    /** addListenerForSingleValueEvent(listener): the current value, delivered on the main thread. */
    public void a(final o listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new a_2(new IndexedNode(database.tree.getNode(path)))));
    }

    /** setValue(value): applied to the tree at once; server timestamps take the device time. */
    public Task<Void> a(Object value) {
        com.google.firebase.b.d.w.a(path, value);
        Object plain = resolveServerValues(com.google.firebase.b.d.c.a.a_2.a(value));
        com.google.firebase.b.d.c.m.a(plain);
        database.tree.a(path, com.google.firebase.b.f.o.a(plain, com.google.firebase.b.f.g.h()));
        return Tasks.forResult((Void) null);
    }

    /** runTransaction(handler): runs on the main thread, commits a successful result, then reports it. */
    public void a(final n.a_2 handler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Exception error = null;
            boolean committed = false;
            Node result;
            synchronized (database.tree) {
                i data = new i(new SnapshotHolder(database.tree.getNode(path)), new Path(""));
                try {
                    n.b_2 outcome = handler.a(data);
                    if (outcome != null && outcome.success) {
                        database.tree.a(path, outcome.node);
                        committed = true;
                    }
                } catch (RuntimeException e) {
                    error = e;
                }
                result = database.tree.getNode(path);
            }
            handler.a(error, committed, new a_2(new IndexedNode(result)));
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
