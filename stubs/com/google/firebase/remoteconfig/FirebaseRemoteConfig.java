// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: a fetch brings the defaults, over which the
// server's values lie, which activate then serves. The server's values, if any, are the JSON object {"key": value, ...} in the file
// named by the system property k40.remoteconfig.data, read at each fetch.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.internal.config.AppliedResource;
import com.google.android.gms.internal.config.FetchClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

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

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;

    /** guards the settings and the config maps */
    public ReadWriteLock lock = new ReentrantReadWriteLock();
    /** settings and applied-defaults records */
    public Holder holder = new Holder();
    /** application context */
    public Context context;

    // namespace -> key -> value
    private final Map<String, Map<String, String>> defaults = new HashMap<>();
    private final Map<String, Map<String, String>> active = new HashMap<>();
    private Map<String, Map<String, String>> fetched;
    private long lastFetchMillis;

    public static synchronized FirebaseRemoteConfig getInstance() {
        // A new application object (a new app with its own files) gets a fresh instance.
        if (instance == null || instance.context != ActivityThread.currentApplication()) {
            instance = new FirebaseRemoteConfig(ActivityThread.currentApplication());
        }
        return instance;
    }

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        if (context != null) {
            holder.developerModeEnabled = settingsFile().getBoolean("developer_mode", false);
        }
    }

    private SharedPreferences settingsFile() {
        return context.getSharedPreferences("com.google.firebase.remoteconfig_settings", Context.MODE_PRIVATE);
    }

    /** Persists the settings after the developer mode changed. */
    public void saveSettings() {
        if (context != null) {
            settingsFile().edit().putBoolean("developer_mode", holder.developerModeEnabled).apply();
        }
    }

    public void setDefaults(Map<String, Object> values, String namespace) {
        Map<String, String> strings = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                strings.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        lock.writeLock().lock();
        try {
            defaults.put(namespace, strings);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public FirebaseRemoteConfigInfo getInfo() {
        lock.readLock().lock();
        try {
            return new FirebaseRemoteConfigInfo(new FirebaseRemoteConfigSettings(holder.developerModeEnabled));
        } finally {
            lock.readLock().unlock();
        }
    }

    /** Values younger than the expiration are kept; otherwise the defaults are fetched anew. */
    public Task<Void> fetch(long cacheExpirationSeconds, FetchClient client) {
        long now = System.currentTimeMillis();
        lock.writeLock().lock();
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
            lock.writeLock().unlock();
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

    /** True when fetched values were made active. */
    public boolean activateFetched() {
        lock.writeLock().lock();
        try {
            if (fetched == null) {
                return false;
            }
            active.clear();
            active.putAll(fetched);
            fetched = null;
            return true;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /** 0 when missing or not a number. */
    public long getLong(String key, String namespace) {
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

    /** "" when missing. */
    public String getString(String key, String namespace) {
        String value = value(key, namespace);
        return value == null ? "" : value;
    }

    /** false when missing or not a boolean word. */
    public boolean getBoolean(String key, String namespace) {
        String value = value(key, namespace);
        return value != null && TRUE.matcher(value.trim()).matches();
    }

    private String value(String key, String namespace) {
        lock.readLock().lock();
        try {
            Map<String, String> activeValues = active.get(namespace);
            if (activeValues != null && activeValues.containsKey(key)) {
                return activeValues.get(key);
            }
            Map<String, String> defaultValues = defaults.get(namespace);
            return defaultValues == null ? null : defaultValues.get(key);
        } finally {
            lock.readLock().unlock();
        }
    }

    /** internal config holder */
    public static class Holder {
        public boolean developerModeEnabled;
        /** namespace -> defaults resource applied to it */
        public Map<String, AppliedResource> appliedResources = new HashMap<>();
        /** config version */
        public long version;
    }
}
