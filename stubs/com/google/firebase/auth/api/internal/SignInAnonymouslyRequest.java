// Stand-in for Firebase Authentication's internal signInAnonymously request.
package com.google.firebase.auth.api.internal;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

public class SignInAnonymouslyRequest {
    final String tenantId;
    FirebaseApp app;
    FirebaseAuth.SignInCallback callback;

    public SignInAnonymouslyRequest(String tenantId) {
        this.tenantId = tenantId;
    }

    /** the app the request is made for */
    public SignInAnonymouslyRequest setApp(FirebaseApp app) {
        this.app = app;
        return this;
    }

    /** the callback that receives the signed-in user */
    public SignInAnonymouslyRequest setCallback(FirebaseAuth.SignInCallback callback) {
        this.callback = callback;
        return this;
    }
}
