// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (obfuscated in the app) and its Builder a_2.
package com.google.firebase.f;

public class f {
    /** developerModeEnabled */
    public boolean a;

    f(boolean developerMode) {
        this.a = developerMode;
    }

    /** FirebaseRemoteConfigSettings.Builder */
    public static class a_2 {
        /** developerModeEnabled */
        public boolean a;

        public a_2() {
        }

        /** build() */
        public f a() {
            return new f(a);
        }
    }
}
