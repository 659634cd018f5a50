// Stand-in for Firebase Authentication's FirebaseAuth (real name, obfuscated members): in-process anonymous sign-in.
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.internal.u;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    /** app */
    public FirebaseApp a = new FirebaseApp();
    /** the API client that serves sign-in requests */
    public com.google.firebase.auth.a.a.h b = new com.google.firebase.auth.a.a.h();
    /** currentUser: null until someone signs in */
    public volatile o c;
    /** tenant id sent with sign-in requests; none here */
    public String d_3;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** getUid() of the current user, or null. */
    public String a() {
        o user = c;
        return user == null ? null : user.a();
    }

    /** Sign-in callback: makes the signed-in user the current user. */
    public class a_2 {
        public a_2() {
        }

        public void onSignedIn(u user) {
            c = user;
        }
    }
}
