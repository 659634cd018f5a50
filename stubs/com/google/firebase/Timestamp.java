// Stand-in for Firebase's Timestamp: a point in time as seconds and nanoseconds since the epoch.
package com.google.firebase;

import java.util.Date;

public class Timestamp {

    final long seconds;
    final int nanos;

    private Timestamp(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    public Timestamp(Date date) {
        // No range check is made here, unlike Firebase's Timestamp, which throws
        // IllegalArgumentException for dates outside years 1 to 9999.
        this(Math.floorDiv(date.getTime(), 1000L), (int) Math.floorMod(date.getTime(), 1000L) * 1000000);
    }

    public static Timestamp now() {
        return new Timestamp(new Date());
    }

    public Date toDate() {
        return new Date(seconds * 1000L + nanos / 1000000);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Timestamp && ((Timestamp) o).seconds == seconds && ((Timestamp) o).nanos == nanos;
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
