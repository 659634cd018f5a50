// Stand-in for Firebase Authentication's internal signInAnonymously request (obfuscated in the app).
package com.google.firebase.auth.a.a;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

public class t {
    final String tenantId;
    FirebaseApp app;
    FirebaseAuth.a_2 callback;

    public t(String tenantId) {
        this.tenantId = tenantId;
    }

    /** the app the request is made for */
    public t a(FirebaseApp app) {
        this.app = app;
        return this;
    }

    /** the callback that receives the signed-in user */
    public t a(FirebaseAuth.a_2 callback) {
        this.callback = callback;
        return this;
    }
}
