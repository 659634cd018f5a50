// Stand-in for Firebase Authentication's internal FirebaseUser implementation.
package com.google.firebase.auth.internal;

/**
 * Holds only a uid and the anonymous flag, unlike Firebase's FirebaseUser, which also has email
 * and providers.
 */
public class DefaultFirebaseUser extends com.google.firebase.auth.FirebaseUser {
    private final String uid;
    private final boolean anonymous;
    public boolean isNewUser;

    public DefaultFirebaseUser(String uid, boolean anonymous, boolean newUser) {
        this.uid = uid;
        this.anonymous = anonymous;
        this.isNewUser = newUser;
    }

    @Override
    public boolean isAnonymous() {
        return anonymous;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "FirebaseUser{uid=" + uid + ", anonymous=" + anonymous + "}";
    }
}
