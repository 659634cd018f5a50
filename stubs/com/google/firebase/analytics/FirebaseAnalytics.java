// Stand-in for Firebase Analytics' FirebaseAnalytics: events, user id and user properties go to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    /** the measurement internals reached by the inlined setUserId/setUserProperty */
    public Measurement measurement = new Measurement();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Any event name is logged here, unlike Firebase Analytics, which checks event names and
        // drops invalid events instead of recording them.
        Log.i(TAG, "Logging event: name=" + name + ", params=" + describe(params) + ", userId=" + measurement.api.userId);
    }

    private static String describe(Bundle params) {
        if (params == null) {
            return "{}";
        }
        StringBuilder out = new StringBuilder("{");
        for (String key : params.keySet()) {
            out.append(out.length() > 1 ? ", " : "").append(key).append('=').append(params.get(key));
        }
        return out.append('}').toString();
    }

    public static class Measurement {
        public MeasurementApi api = new MeasurementApi();
    }

    public static class MeasurementApi {
        public MeasurementService service = new MeasurementService();
        volatile String userId;

        /** Called with an empty origin and name. */
        public void setUserId(String origin, String name, Object value) {
            userId = value == null ? null : String.valueOf(value);
            Log.i(TAG, "Setting user id: " + userId);
        }
    }

    public static class MeasurementService {
        private final PropertyWriter writer = new PropertyWriter();

        public PropertyWriter getPropertyWriter() {
            return writer;
        }
    }

    public static class PropertyWriter {
        /** Sets the property from the given origin. */
        public void setUserProperty(String origin, String name, Object value, boolean fromApp) {
            Log.i(TAG, "Setting user property (" + origin + "): " + name + "=" + value);
        }
    }
}
