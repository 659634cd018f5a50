// Stand-in for android-job's PersistableBundleCompat: a map of a job's extras.
package com.evernote.android.job.util.support;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PersistableBundleCompat {
    /** The values by key. */
    public Map<String, Object> a = new ConcurrentHashMap<>();

    public PersistableBundleCompat() {
    }

    public Object get(String key) {
        return a.get(key);
    }

    /** getBoolean(key, false). */
    public boolean a(String key) {
        Object value = a.get(key);
        return value instanceof Boolean && (Boolean) value;
    }
}
