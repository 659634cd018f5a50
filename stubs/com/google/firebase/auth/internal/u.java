// Stand-in for Firebase Authentication's internal FirebaseUser implementation (obfuscated in the app).
package com.google.firebase.auth.internal;

public class u extends com.google.firebase.auth.o {
    private final String uid;
    private final boolean anonymous;
    /** isNewUser */
    public boolean d_3;

    public u(String uid, boolean anonymous, boolean newUser) {
        this.uid = uid;
        this.anonymous = anonymous;
        this.d_3 = newUser;
    }

    @Override
    public boolean b() {
        return anonymous;
    }

    @Override
    public String a() {
        return uid;
    }

    @Override
    public String toString() {
        return "FirebaseUser{uid=" + uid + ", anonymous=" + anonymous + "}";
    }
}
