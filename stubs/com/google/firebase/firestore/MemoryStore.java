// Stand-in for the Cloud Firestore backend (helper, not named by the app): one in-process store of documents shared by every instance, with queries, listeners and atomic commits. See FirebaseFirestore for the optional JSON starting data.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.core.Filter;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.SnapshotVersion;
import com.google.firebase.firestore.model.mutation.DeleteMutation;
import com.google.firebase.firestore.model.mutation.Mutation;
import com.google.firebase.firestore.model.mutation.Precondition;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public final class MemoryStore {

    private static final String DATA_PROPERTY = "k40.firestore.data";

    /** A stored document: its fields (never changed in place) and the write counter of its last change. */
    private static final class Doc {
        final Map<String, Object> data;
        final long version;

        Doc(Map<String, Object> data, long version) {
            this.data = data;
            this.version = version;
        }
    }

    /** A snapshot listener on a query or on one document, with what it was last told. */
    private static final class Watch {
        final Query query;
        final DocumentReference doc;
        final EventListener<Object> listener;
        volatile boolean removed;
        Map<String, QueryDocumentSnapshot> lastDocs;
        long lastVersion = -1;

        Watch(Query query, DocumentReference doc, EventListener<Object> listener) {
            this.query = query;
            this.doc = doc;
            this.listener = listener;
        }
    }

    /** Documents by full path ("Col/id", "Col/id/Sub/id2"). */
    private static final TreeMap<String, Doc> docs = new TreeMap<>();
    private static final List<Watch> watches = new ArrayList<>();
    private static final Random random = new Random();
    private static long clock;
    private static boolean loaded;

    private MemoryStore() {
    }

    // ---- reads ----

    static Task<QuerySnapshot> get(Query q) {
        List<QueryDocumentSnapshot> found;
        synchronized (MemoryStore.class) {
            load();
            found = run(q);
        }
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot d : found) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, d));
        }
        return succeeded(new QuerySnapshot(found, changes));
    }

    static Task<DocumentSnapshot> get(DocumentReference ref) {
        return succeeded(snapshot(ref));
    }

    private static synchronized DocumentSnapshot snapshot(DocumentReference ref) {
        load();
        Doc d = docs.get(ref.key.path);
        return d == null ? new DocumentSnapshot(ref.key.path, null, 0L) : new DocumentSnapshot(ref.key.path, d.data, d.version);
    }

    /** Transaction read: records the version seen, so that the commit fails if the document changes meanwhile. */
    static synchronized DocumentSnapshot read(com.google.firebase.firestore.core.Transaction core, DocumentReference ref) throws FirebaseFirestoreException {
        if (!core.mutations.isEmpty()) {
            throw new FirebaseFirestoreException("Firestore transactions require all reads to be executed before all writes.");
        }
        DocumentSnapshot snap = snapshot(ref);
        SnapshotVersion seen = core.readVersions.get(ref.key);
        if (seen != null && seen.version != snap.version) {
            throw new FirebaseFirestoreException("Document version changed between two reads.");
        }
        core.readVersions.put(ref.key, snap.version == 0L ? SnapshotVersion.NONE : new SnapshotVersion(snap.version));
        return snap;
    }

    /** The documents of q's collection that pass its filters, in its order, after its cursor, up to its limit. */
    private static List<QueryDocumentSnapshot> run(Query q) {
        List<Object[]> orders = new ArrayList<>(q.orders);
        if (orders.isEmpty()) {
            for (Object[] filter : q.filters) {
                if (filter[1] != Filter.Operator.EQUAL && filter[1] != Filter.Operator.ARRAY_CONTAINS) {
                    orders.add(new Object[]{filter[0], Query.Direction.ASCENDING});
                    break;
                }
            }
        }
        boolean idDescending = !orders.isEmpty() && orders.get(orders.size() - 1)[1] == Query.Direction.DESCENDING;
        Comparator<DocumentSnapshot> order = (x, y) -> {
            for (Object[] o : orders) {
                int c = compare(field(x.data, (String) o[0]), field(y.data, (String) o[0]));
                if (c != 0) {
                    return o[1] == Query.Direction.DESCENDING ? -c : c;
                }
            }
            int c = x.getId().compareTo(y.getId());
            return idDescending ? -c : c;
        };

        String prefix = q.path + "/";
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Doc> entry : docs.subMap(prefix, prefix + Character.MAX_VALUE).entrySet()) {
            String path = entry.getKey();
            Map<String, Object> data = entry.getValue().data;
            if (path.indexOf('/', prefix.length()) >= 0 || !matches(data, q.filters)) {
                continue;
            }
            boolean ordered = true;
            for (Object[] o : orders) {
                ordered &= field(data, (String) o[0]) != null;
            }
            if (ordered) {
                found.add(new QueryDocumentSnapshot(path, data, entry.getValue().version));
            }
        }
        found.sort(order);
        if (q.startAfter != null) {
            found.removeIf(d -> order.compare(d, q.startAfter) <= 0);
        }
        if (q.limit >= 0 && found.size() > q.limit) {
            found = new ArrayList<>(found.subList(0, (int) q.limit));
        }
        return found;
    }

    private static boolean matches(Map<String, Object> data, List<Object[]> filters) {
        for (Object[] filter : filters) {
            Object have = field(data, (String) filter[0]);
            Object want = filter[2];
            Filter.Operator op = (Filter.Operator) filter[1];
            boolean ok;
            if (op == Filter.Operator.ARRAY_CONTAINS) {
                ok = false;
                if (have instanceof List) {
                    for (Object element : (List<?>) have) {
                        ok |= rank(element) == rank(want) && compare(element, want) == 0;
                    }
                }
            } else if (have == null || rank(have) != rank(want)) {
                // A missing field reads as null through field(), so an equality filter on null
                // also keeps documents that lack the field, while Firestore matches only documents
                // that store null in it.
                ok = have == null && want == null && op == Filter.Operator.EQUAL;
            } else {
                int c = compare(have, want);
                switch (op) {
                    case LESS_THAN: ok = c < 0; break;
                    case LESS_THAN_OR_EQUAL: ok = c <= 0; break;
                    case EQUAL: ok = c == 0; break;
                    case GREATER_THAN: ok = c > 0; break;
                    default: ok = c >= 0; break;
                }
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Firestore's value order: null, booleans, numbers, timestamps, strings, references, arrays, maps. */
    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Timestamp) return 3;
        if (v instanceof String) return 4;
        if (v instanceof DocumentReference) return 5;
        if (v instanceof List) return 6;
        return 7;
    }

    private static int compare(Object x, Object y) {
        int rx = rank(x);
        int ry = rank(y);
        if (rx != ry) {
            return Integer.compare(rx, ry);
        }
        switch (rx) {
            case 0:
                return 0;
            case 1:
                return Boolean.compare((Boolean) x, (Boolean) y);
            case 2:
                if (x instanceof Long && y instanceof Long) {
                    return Long.compare((Long) x, (Long) y);
                }
                // Double.compare puts NaN above every other number, while Firestore orders NaN
                // before all other numbers.
                return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
            case 3:
                return x.equals(y) ? 0 : ((Timestamp) x).toDate().compareTo(((Timestamp) y).toDate());
            case 4:
                return ((String) x).compareTo((String) y);
            case 5:
                return ((DocumentReference) x).key.path.compareTo(((DocumentReference) y).key.path);
            case 6:
                List<?> lx = (List<?>) x;
                List<?> ly = (List<?>) y;
                for (int k = 0; k < Math.min(lx.size(), ly.size()); k++) {
                    int c = compare(lx.get(k), ly.get(k));
                    if (c != 0) {
                        return c;
                    }
                }
                return Integer.compare(lx.size(), ly.size());
            default:
                // Maps land here and are ordered by their toString text, while Firestore compares
                // maps by their keys in sorted order, then by each key's value, entry by entry.
                return x.equals(y) ? 0 : x.toString().compareTo(y.toString());
        }
    }

    /** The value at a dotted field path, or null. */
    static Object field(Map<String, Object> data, String path) {
        Object value = data;
        for (String name : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(name);
        }
        return value;
    }

    // ---- writes ----

    /** Applies the mutations together; the task fails (and nothing is written) when a precondition does not hold. */
    public static Task<Void> write(List<? extends Mutation> mutations) {
        TaskCompletionSource<Void> out = new TaskCompletionSource<>();
        FirebaseFirestoreException failure = commit(mutations, Collections.emptyMap());
        if (failure == null) {
            out.setResult(null);
        } else {
            out.setException(failure);
        }
        return out.getTask();
    }

    static Task<DocumentReference> add(DocumentReference ref, Map<String, Object> data) {
        TaskCompletionSource<DocumentReference> out = new TaskCompletionSource<>();
        FirebaseFirestoreException failure = commit(Collections.singletonList(new Mutation(ref.key, Precondition.NONE, data, false)),
                Collections.emptyMap());
        if (failure == null) {
            out.setResult(ref);
        } else {
            out.setException(failure);
        }
        return out.getTask();
    }

    /** Checks the versions read and each precondition, then writes all mutations and tells the listeners; or writes nothing. */
    @SuppressWarnings("unchecked")
    private static synchronized FirebaseFirestoreException commit(List<? extends Mutation> mutations, Map<DocumentKey, SnapshotVersion> reads) {
        load();
        for (Map.Entry<DocumentKey, SnapshotVersion> read : reads.entrySet()) {
            Doc d = docs.get(read.getKey().path);
            if ((d == null ? 0L : d.version) != read.getValue().version) {
                return new FirebaseFirestoreException("ABORTED: " + read.getKey().path + " was changed after the transaction read it.");
            }
        }
        long version = clock + 1;
        Map<String, Doc> staged = new LinkedHashMap<>();
        for (Mutation mutation : mutations) {
            String path = mutation.key.path;
            Doc current = staged.containsKey(path) ? staged.get(path) : docs.get(path);
            Precondition pre = mutation.precondition;
            if (pre.exists != null && pre.exists != (current != null)) {
                return new FirebaseFirestoreException(current == null ? "NOT_FOUND: No document to update: " + path
                        : "ALREADY_EXISTS: Document already exists: " + path);
            }
            if (pre.updateTime != null && (current == null || current.version != pre.updateTime.version)) {
                return new FirebaseFirestoreException("FAILED_PRECONDITION: " + path + " is not at the version the transaction read.");
            }
            if (mutation instanceof DeleteMutation) {
                staged.put(path, null);
            } else if (mutation.patch) {
                Map<String, Object> data = current == null ? new LinkedHashMap<>()
                        : (Map<String, Object>) normalize(current.data);
                for (Map.Entry<String, Object> change : mutation.value.entrySet()) {
                    // Each entry's key is split at dots, and its value replaces that field whole,
                    // a nested map included, while a Firestore merge set takes its keys literally
                    // and merges nested maps field by field.
                    setField(data, change.getKey(), normalize(change.getValue()));
                }
                staged.put(path, new Doc(data, version));
            } else {
                staged.put(path, new Doc((Map<String, Object>) normalize(mutation.value), version));
            }
        }
        clock = version;
        for (Map.Entry<String, Doc> change : staged.entrySet()) {
            if (change.getValue() == null) {
                docs.remove(change.getKey());
            } else {
                docs.put(change.getKey(), change.getValue());
            }
        }
        for (Watch w : watches) {
            deliver(w);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void setField(Map<String, Object> data, String path, Object value) {
        String[] names = path.split("\\.");
        Map<String, Object> target = data;
        for (int k = 0; k < names.length - 1; k++) {
            Object next = target.get(names[k]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                target.put(names[k], next);
            }
            target = (Map<String, Object>) next;
        }
        target.put(names[names.length - 1], value);
    }

    /** Runs a transaction function on its executor, committing what it queued; retried (up to 5 tries) when a document it read changed. */
    public static Task<Object> runTransaction(TransactionFunction function) {
        TaskCompletionSource<Object> out = new TaskCompletionSource<>();
        function.executor.execute(() -> {
            Exception failure = null;
            for (int attempt = 0; attempt < 5; attempt++) {
                try {
                    com.google.firebase.firestore.core.Transaction core = new com.google.firebase.firestore.core.Transaction();
                    Object result = function.function.apply(new Transaction(core, function.firestore));
                    failure = commit(core.mutations, core.readVersions);
                    core.committed = true;
                    if (failure == null) {
                        out.setResult(result);
                        return;
                    }
                } catch (Exception ex) {
                    out.setException(ex);
                    return;
                }
            }
            out.setException(failure);
        });
        return out.getTask();
    }

    // ---- listeners ----

    @SuppressWarnings("unchecked")
    static synchronized ListenerRegistration listen(Query query, DocumentReference doc, EventListener listener) {
        load();
        Watch w = new Watch(query, doc, (EventListener<Object>) listener);
        watches.add(w);
        deliver(w);
        return () -> {
            w.removed = true;
            synchronized (MemoryStore.class) {
                watches.remove(w);
            }
        };
    }

    /** Posts a new snapshot to the listener when what it watches changed (always the first time). */
    private static void deliver(Watch w) {
        Object value;
        if (w.doc != null) {
            DocumentSnapshot snap = snapshot(w.doc);
            if (snap.version == w.lastVersion) {
                return;
            }
            w.lastVersion = snap.version;
            value = snap;
        } else {
            List<QueryDocumentSnapshot> found = run(w.query);
            Map<String, QueryDocumentSnapshot> now = new LinkedHashMap<>();
            for (QueryDocumentSnapshot d : found) {
                now.put(d.path, d);
            }
            List<DocumentChange> changes = new ArrayList<>();
            Map<String, QueryDocumentSnapshot> before = w.lastDocs == null ? Collections.emptyMap() : w.lastDocs;
            for (QueryDocumentSnapshot old : before.values()) {
                if (!now.containsKey(old.path)) {
                    changes.add(new DocumentChange(DocumentChange.Type.REMOVED, old));
                }
            }
            for (QueryDocumentSnapshot d : found) {
                QueryDocumentSnapshot old = before.get(d.path);
                if (old == null) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, d));
                } else if (old.version != d.version) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, d));
                }
            }
            if (w.lastDocs != null && changes.isEmpty()) {
                return;
            }
            w.lastDocs = now;
            value = new QuerySnapshot(found, changes);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!w.removed) {
                w.listener.onEvent(value, null);
            }
        });
    }

    // ---- values ----

    /** A deep copy in stored form: whole numbers as Long, others as Double, Date as Timestamp, maps and lists copied. */
    static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Timestamp
                || v instanceof DocumentReference) {
            return v;
        }
        // BigDecimal is accepted and stored as a Double, and the next branch accepts any other
        // Number, such as Short or BigInteger, as a Long, while Firestore rejects numbers other
        // than Integer, Long, Float and Double.
        if (v instanceof Double || v instanceof Float || v instanceof BigDecimal) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Date) {
            return new Timestamp((Date) v);
        }
        if (v instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) v).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
            }
            return copy;
        }
        if (v instanceof Collection) {
            List<Object> copy = new ArrayList<>();
            for (Object element : (Collection<?>) v) {
                copy.add(normalize(element));
            }
            return copy;
        }
        throw new IllegalArgumentException("Invalid data. Unsupported type: " + v.getClass().getName());
    }

    /** A new 20-character document id. */
    static String newId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        synchronized (random) {
            for (int k = 0; k < 20; k++) {
                id.append(chars.charAt(random.nextInt(chars.length())));
            }
        }
        return id.toString();
    }

    private static <T> Task<T> succeeded(T value) {
        TaskCompletionSource<T> out = new TaskCompletionSource<>();
        out.setResult(value);
        return out.getTask();
    }

    // ---- starting data ----

    /** Loads the JSON file named by -Dk40.firestore.data once, before the first operation. */
    @SuppressWarnings("unchecked")
    private static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        String file = System.getProperty(DATA_PROPERTY);
        if (file == null || file.isEmpty()) {
            return;
        }
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (Iterator<String> cols = root.keys(); cols.hasNext(); ) {
                String collection = cols.next();
                JSONObject documents = root.getJSONObject(collection);
                for (Iterator<String> ids = documents.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    Map<String, Object> data = (Map<String, Object>) fromJson(documents.getJSONObject(id));
                    docs.put(collection + "/" + id, new Doc(data, ++clock));
                }
            }
        } catch (Exception ex) {
            Log.e("FirestoreStandIn", "Cannot load " + DATA_PROPERTY + " file " + file, ex);
            throw new IllegalStateException("Cannot load Firestore data from " + file, ex);
        }
    }

    private static Object fromJson(Object v) throws Exception {
        if (v == JSONObject.NULL) {
            return null;
        }
        if (v instanceof JSONObject) {
            JSONObject object = (JSONObject) v;
            if (object.length() == 1 && object.has("_timestamp")) {
                return new Timestamp(new Date(Math.round(object.getDouble("_timestamp") * 1000.0)));
            }
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (v instanceof JSONArray) {
            JSONArray array = (JSONArray) v;
            List<Object> list = new ArrayList<>();
            for (int k = 0; k < array.length(); k++) {
                list.add(fromJson(array.get(k)));
            }
            return list;
        }
        return normalize(v);
    }
}
