// Stand-in for Cloud Firestore's Query: an immutable where/orderBy/startAfter/limit description run by the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.core.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {

    public enum Direction {
        ASCENDING, DESCENDING
    }

    final FirebaseFirestore firestore;
    /** Path of the queried collection, e.g. "comments/42/item_comments". */
    final String path;
    /** Each {String field, Filter.Operator operator, Object value}. */
    final List<Object[]> filters;
    /** Each {String field, Direction}. */
    final List<Object[]> orders;
    /** -1 = no limit. */
    final long limit;
    /** startAfter document, or null. */
    final DocumentSnapshot startAfter;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, Collections.emptyList(), Collections.emptyList(), -1L, null);
    }

    private Query(FirebaseFirestore firestore, String path, List<Object[]> filters, List<Object[]> orders, long limit, DocumentSnapshot startAfter) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
        this.startAfter = startAfter;
    }

    private static List<Object[]> plus(List<Object[]> list, Object[] item) {
        List<Object[]> copy = new ArrayList<>(list);
        copy.add(item);
        return copy;
    }

    public Query orderBy(String field, Direction dir) {
        return new Query(firestore, path, filters, plus(orders, new Object[]{field, dir}), limit, startAfter);
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        return new Query(firestore, path, filters, orders, limit, startAfter);
    }

    /** Results begin after this document's place in the query order. */
    public Query startAfter(DocumentSnapshot startAfterDoc) {
        if (!startAfterDoc.exists()) {
            throw new IllegalArgumentException("Can't use a DocumentSnapshot for a document that doesn't exist.");
        }
        return new Query(firestore, path, filters, orders, limit, startAfterDoc);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, Filter.Operator.GREATER_THAN, value);
    }

    public Query whereHelper(FieldPath field, Filter.Operator op, Object value) {
        return where(field.path, op, value);
    }

    private Query where(String field, Filter.Operator op, Object value) {
        Object[] filter = {field, op, MemoryStore.normalize(value)};
        return new Query(firestore, path, plus(filters, filter), orders, limit, startAfter);
    }

    /** All matching documents, each reported as ADDED. */
    public Task<QuerySnapshot> get() {
        return MemoryStore.get(this);
    }

    /** The current result now, then one snapshot per change. */
    public ListenerRegistration addSnapshotListener(EventListener listener) {
        return MemoryStore.listen(this, null, listener);
    }
}
