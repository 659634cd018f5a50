// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (obfuscated in the app): a fetch brings the defaults, over which the
// server's values lie, which activate then serves. The server's values, if any, are the JSON object {"key": value, ...} in the file
// named by the system property k40.remoteconfig.data, read at each fetch.
package com.google.firebase.f;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.internal.d.bf;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

public class a_2 {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static a_2 instance;

    /** guards the settings and the config maps */
    public ReadWriteLock e = new ReentrantReadWriteLock();
    /** settings and applied-defaults records */
    public Holder c = new Holder();
    /** application context */
    public Context d;

    // namespace -> key -> value
    private final Map<String, Map<String, String>> defaults = new HashMap<>();
    private final Map<String, Map<String, String>> active = new HashMap<>();
    private Map<String, Map<String, String>> fetched;
    private long lastFetchMillis;

    /** getInstance() */
    public static synchronized a_2 a() {
        // A new application object (a new app with its own files) gets a fresh instance.
        if (instance == null || instance.d != ActivityThread.currentApplication()) {
            instance = new a_2(ActivityThread.currentApplication());
        }
        return instance;
    }

    private a_2(Context context) {
        d = context;
        if (context != null) {
            c.d = settingsFile().getBoolean("developer_mode", false);
        }
    }

    private SharedPreferences settingsFile() {
        return d.getSharedPreferences("com.google.firebase.remoteconfig_settings", Context.MODE_PRIVATE);
    }

    /** Persists the settings after the developer mode changed. */
    public void d() {
        if (d != null) {
            settingsFile().edit().putBoolean("developer_mode", c.d).apply();
        }
    }

    /** setDefaults(defaults, namespace) */
    public void a(Map<String, Object> values, String namespace) {
        Map<String, String> strings = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                strings.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        e.writeLock().lock();
        try {
            defaults.put(namespace, strings);
        } finally {
            e.writeLock().unlock();
        }
    }

    /** getInfo() */
    public Info c() {
        e.readLock().lock();
        try {
            return new Info(new f(c.d));
        } finally {
            e.readLock().unlock();
        }
    }

    /** fetch(cacheExpirationSeconds): values younger than the expiration are kept; otherwise the defaults are fetched anew. */
    public Task<Void> a(long cacheExpirationSeconds, bf client) {
        long now = System.currentTimeMillis();
        e.writeLock().lock();
        try {
            if (lastFetchMillis == 0 || now - lastFetchMillis >= cacheExpirationSeconds * 1000L) {
                fetched = new HashMap<>();
                for (Map.Entry<String, Map<String, String>> ns : defaults.entrySet()) {
                    fetched.put(ns.getKey(), new HashMap<>(ns.getValue()));
                }
                serverValues(fetched);
                lastFetchMillis = now;
                Log.d(TAG, "Fetched config for " + fetched.keySet());
            } else {
                Log.d(TAG, "Cached config is still fresh, not fetching.");
            }
        } finally {
            e.writeLock().unlock();
        }
        return Tasks.forResult((Void) null);
    }

    /** Lays the server's values from the k40.remoteconfig.data file over the fetched namespace configns:firebase. */
    private static void serverValues(Map<String, Map<String, String>> into) {
        String file = System.getProperty("k40.remoteconfig.data");
        if (file == null || file.isEmpty()) {
            return;
        }
        try {
            JSONObject values = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            Map<String, String> ns = into.computeIfAbsent("configns:firebase", k -> new HashMap<>());
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                ns.put(key, values.getString(key));
            }
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot load Remote Config values from " + file, ex);
        }
    }

    /** activateFetched(): true when fetched values were made active. */
    public boolean b() {
        e.writeLock().lock();
        try {
            if (fetched == null) {
                return false;
            }
            active.clear();
            active.putAll(fetched);
            fetched = null;
            return true;
        } finally {
            e.writeLock().unlock();
        }
    }

    /** getLong(key, namespace); 0 when missing or not a number. */
    public long a(String key, String namespace) {
        String value = value(key, namespace);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.valueOf(value.trim());
        } catch (NumberFormatException ex) {
            Log.w(TAG, "Value of " + key + " is not a long: " + value);
            return 0L;
        }
    }

    /** getString(key, namespace); "" when missing. */
    public String b(String key, String namespace) {
        String value = value(key, namespace);
        return value == null ? "" : value;
    }

    /** getBoolean(key, namespace); false when missing or not a boolean word. */
    public boolean c(String key, String namespace) {
        String value = value(key, namespace);
        return value != null && TRUE.matcher(value.trim()).matches();
    }

    private String value(String key, String namespace) {
        e.readLock().lock();
        try {
            Map<String, String> activeValues = active.get(namespace);
            if (activeValues != null && activeValues.containsKey(key)) {
                return activeValues.get(key);
            }
            Map<String, String> defaultValues = defaults.get(namespace);
            return defaultValues == null ? null : defaultValues.get(key);
        } finally {
            e.readLock().unlock();
        }
    }

    /** internal config holder */
    public static class Holder {
        /** developer mode */
        public boolean d;
        /** namespace -> defaults resource applied to it */
        public Map<String, com.google.android.gms.internal.d.m> c = new HashMap<>();
        /** config version */
        public long b;
    }

    /** FirebaseRemoteConfigInfo */
    public static class Info {
        private final f settings;

        Info(f settings) {
            this.settings = settings;
        }

        /** getConfigSettings() */
        public f a() {
            return settings;
        }
    }
}
