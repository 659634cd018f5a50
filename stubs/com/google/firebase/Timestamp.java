// Stand-in for Firebase's Timestamp (real name); extends the obfuscated copy h so values cast either way.
package com.google.firebase;

import java.util.Date;

public class Timestamp extends h {

    public Timestamp(Date date) {
        super(Math.floorDiv(date.getTime(), 1000L), (int) Math.floorMod(date.getTime(), 1000L) * 1000000);
    }

    public Date toDate() {
        return b();
    }
}
