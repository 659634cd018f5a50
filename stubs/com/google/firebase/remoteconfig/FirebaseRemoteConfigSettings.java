// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings and its Builder.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public boolean developerModeEnabled;

    FirebaseRemoteConfigSettings(boolean developerMode) {
        this.developerModeEnabled = developerMode;
    }

    public static class Builder {
        public boolean developerModeEnabled;

        public Builder() {
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(developerModeEnabled);
        }
    }
}
