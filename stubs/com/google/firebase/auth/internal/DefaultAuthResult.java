// Stand-in for Firebase Authentication's internal AuthResult implementation.
package com.google.firebase.auth.internal;

/**
 * This stub offers no getUser(), unlike Firebase's AuthResult.
 */
public class DefaultAuthResult implements com.google.firebase.auth.AuthResult {
    private final DefaultFirebaseUser user;

    public DefaultAuthResult(DefaultFirebaseUser user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "AuthResult{" + user + "}";
    }
}
