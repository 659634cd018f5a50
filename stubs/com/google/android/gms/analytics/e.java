// Stand-in for Google Analytics' HitBuilders (obfuscated): screen-view and event builders producing hit maps.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class e {

    /** HitBuilders.ScreenViewBuilder. */
    public static class d {
        public d() {
        }

        /** build(). */
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    /** HitBuilders.EventBuilder. */
    public static class a_2 {
        private final Map<String, String> hit = new HashMap<>();

        public a_2() {
            hit.put("&t", "event");
        }

        /** setCategory. */
        public a_2 a(String category) {
            return a("&ec", category);
        }

        /** setAction. */
        public a_2 b(String action) {
            return a("&ea", action);
        }

        /** setLabel. */
        public a_2 c(String label) {
            return a("&el", label);
        }

        /** set(param, value). */
        public a_2 a(String param, String value) {
            if (param != null) {
                hit.put(param, value);
            }
            return this;
        }

        /** build(). */
        public Map<String, String> a() {
            return new HashMap<>(hit);
        }
    }
}
