// Stand-in for Firebase Authentication's internal API client: serves anonymous sign-in in process.
package com.google.firebase.auth.api.internal;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.internal.DefaultAuthResult;
import com.google.firebase.auth.internal.DefaultFirebaseUser;

import java.util.UUID;

public class AuthApiClient {
    /** Dispatches the request: the service creates a new anonymous user with a generated uid. */
    public Object dispatch(SignInAnonymouslyRequest request) {
        String uid = UUID.randomUUID().toString().replace("-", "");
        Log.d("FirebaseAuth", "signInAnonymously: created user " + uid);
        return new DefaultFirebaseUser(uid, true, true);
    }

    /** Completes the call: the request's callback gets the user, the task the sign-in result. */
    public Task complete(Object call, SignInAnonymouslyRequest request) {
        DefaultFirebaseUser user = (DefaultFirebaseUser) call;
        if (request.callback != null) {
            request.callback.onSignedIn(user);
        }
        return Tasks.forResult(new DefaultAuthResult(user));
    }
}
