// Stand-in for Firebase Authentication's internal AuthResult implementation (obfuscated in the app).
package com.google.firebase.auth.internal;

public class o implements com.google.firebase.auth.c_2 {
    private final u user;

    public o(u user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "AuthResult{" + user + "}";
    }
}
