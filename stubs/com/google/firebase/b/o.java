// Stand-in for the Realtime Database's ValueEventListener (obfuscated in the app).
package com.google.firebase.b;

public interface o {
    /** onDataChange(snapshot) */
    void a(a_2 snapshot);
}
