// Stand-in for android-job's PersistableBundleCompat: a map of a job's extras.
package com.evernote.android.job.util.support;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PersistableBundleCompat {
    /** The values by key. */
    public Map<String, Object> values = new ConcurrentHashMap<>();

    public PersistableBundleCompat() {
    }

    public Object get(String key) {
        return values.get(key);
    }

    /** As getBoolean(key, false). */
    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean && (Boolean) value;
    }
}
