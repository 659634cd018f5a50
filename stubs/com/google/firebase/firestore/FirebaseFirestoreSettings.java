// Stand-in for Cloud Firestore's FirebaseFirestoreSettings: only the timestamps-in-snapshots flag is kept (this store always returns Timestamps).
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {

    private final boolean timestampsInSnapshots;

    private FirebaseFirestoreSettings(boolean timestampsInSnapshots) {
        this.timestampsInSnapshots = timestampsInSnapshots;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the timestamps flag, while the library's equals also compares host, SSL
        // and persistence settings.
        return o instanceof FirebaseFirestoreSettings
                && ((FirebaseFirestoreSettings) o).timestampsInSnapshots == timestampsInSnapshots;
    }

    @Override
    public int hashCode() {
        return timestampsInSnapshots ? 1 : 0;
    }

    public static final class Builder {

        public boolean timestampsInSnapshotsEnabled;

        public Builder() {
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(timestampsInSnapshotsEnabled);
        }
    }
}
