// Stand-in for Cloud Firestore's DocumentSnapshot: a copy of one document (or its absence) as it was when read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    final String path;
    /** Field values; null when the document does not exist. */
    final Map<String, Object> data;
    /** Store write counter at the document's last change; 0 when it does not exist. */
    final long version;

    DocumentSnapshot(String path, Map<String, Object> data, long version) {
        this.path = path;
        this.data = data;
        this.version = version;
    }

    /** A fresh copy of the fields, or null when the document does not exist. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return data == null ? null : (Map<String, Object>) MemoryStore.normalize(data);
    }

    public boolean exists() {
        return data != null;
    }

    /** Null when absent; fails when the value is not a number. */
    public Long getLong(String field) {
        Object v = MemoryStore.field(data, field);
        if (v == null) {
            return null;
        }
        if (!(v instanceof Number)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.Number");
        }
        return ((Number) v).longValue();
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + path + ", data=" + data + "}";
    }
}
