// Stand-in for the Realtime Database's NodeUtilities: builds a tree node from plain Java values.
package com.google.firebase.database.snapshot;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NodeUtilities {
    /** Priorities are not kept. Nulls and childless maps are dropped, as in the database. */
    public static Node NodeFromJSON(Object value, Node priority) {
        Object normalized = normalize(value);
        return normalized == null ? EmptyNode.Empty() : new ValueNode(normalized);
    }

    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map || value instanceof List) {
            Map<String, Object> children = new TreeMap<>();
            if (value instanceof Map) {
                // Every key becomes a child here, '.value' and '.priority' included, while the
                // library's NodeFromJSON reads those two specially and drops other keys that start
                // with a dot.
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    put(children, String.valueOf(e.getKey()), e.getValue());
                }
            } else {
                List<?> list = (List<?>) value;
                for (int i = 0; i < list.size(); i++) {
                    put(children, String.valueOf(i), list.get(i));
                }
            }
            return children.isEmpty() ? null : children;
        }
        throw new IllegalArgumentException("Failed to parse node with class " + value.getClass());
    }

    private static void put(Map<String, Object> children, String key, Object value) {
        Object child = normalize(value);
        if (child != null) {
            children.put(key, child);
        }
    }
}
