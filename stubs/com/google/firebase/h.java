// Stand-in for Firebase's Timestamp under its obfuscated name: a point in time as seconds and nanoseconds since the epoch.
package com.google.firebase;

import java.util.Date;

public class h {

    final long seconds;
    final int nanos;

    protected h(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    /** Timestamp.now() */
    public static h a() {
        return new Timestamp(new Date());
    }

    /** toDate() */
    public Date b() {
        return new Date(seconds * 1000L + nanos / 1000000);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof h && ((h) o).seconds == seconds && ((h) o).nanos == nanos;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(seconds) * 31 + nanos;
    }

    @Override
    public String toString() {
        return "Timestamp(seconds=" + seconds + ", nanoseconds=" + nanos + ")";
    }
}
