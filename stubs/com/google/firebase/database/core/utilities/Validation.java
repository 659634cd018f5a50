// Stand-in for the Realtime Database's Validation: rejects keys and values the database cannot store.
package com.google.firebase.database.core.utilities;

import java.util.List;
import java.util.Map;

public class Validation {
    /** Checks a plain value (as made by the class mapper) before it is written. */
    public static void validateWritableObject(Object value) {
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                String key = String.valueOf(e.getKey());
                // In this stub a map holding ".sv" still has its other keys and values checked,
                // while the Realtime Database skips validating such a server-value map.
                if (!key.equals(".sv") && !key.equals(".value") && !key.equals(".priority") && !validKey(key)) {
                    throw new IllegalArgumentException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
                }
                validateWritableObject(e.getValue());
            }
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                validateWritableObject(item);
            }
        } else if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new IllegalArgumentException("Invalid value: Value cannot be NaN, Inf or -Inf.");
            }
        } else if (value != null && !(value instanceof String) && !(value instanceof Boolean) && !(value instanceof Number)) {
            throw new IllegalArgumentException("Failed to parse node with class " + value.getClass());
        }
    }

    private static boolean validKey(String key) {
        if (key.isEmpty()) {
            return false;
        }
        for (char ch : key.toCharArray()) {
            if (ch == '/' || ch == '.' || ch == '#' || ch == '$' || ch == '[' || ch == ']' || ch < 32 || ch == 127) {
                return false;
            }
        }
        return true;
    }
}
