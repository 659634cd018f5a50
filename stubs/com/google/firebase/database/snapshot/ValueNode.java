// Stand-in for the Realtime Database's non-empty snapshot nodes (leaf and children nodes, unnamed in the app).
package com.google.firebase.database.snapshot;

import java.util.HashMap;
import java.util.Map;

public final class ValueNode implements Node {
    // A normalized value: String, Long, Double, Boolean, or a sorted map of non-empty children.
    private final Object value;

    public ValueNode(Object normalizedValue) {
        this.value = normalizedValue;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Object getValue() {
        return copy(value);
    }

    private static Object copy(Object v) {
        if (v instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                out.put((String) e.getKey(), copy(e.getValue()));
            }
            return out;
        }
        return v;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
