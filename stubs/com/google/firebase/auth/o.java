// Stand-in for Firebase Authentication's FirebaseUser (obfuscated in the app).
package com.google.firebase.auth;

public abstract class o {
    /** isAnonymous() */
    public abstract boolean b();

    /** getUid() */
    public abstract String a();
}
