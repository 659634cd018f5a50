// Stand-in for Firebase Authentication's FirebaseAuth: in-process anonymous sign-in.
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.api.internal.AuthApiClient;
import com.google.firebase.auth.internal.DefaultFirebaseUser;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    public FirebaseApp app = new FirebaseApp();
    /** the API client that serves sign-in requests */
    public AuthApiClient apiClient = new AuthApiClient();
    /** null until someone signs in */
    public volatile FirebaseUser currentUser;
    /** tenant id sent with sign-in requests; none here */
    public String tenantId;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The current user's uid, or null. */
    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.getUid();
    }

    /** Sign-in callback: makes the signed-in user the current user. */
    public class SignInCallback {
        public SignInCallback() {
        }

        public void onSignedIn(DefaultFirebaseUser user) {
            currentUser = user;
        }
    }
}
