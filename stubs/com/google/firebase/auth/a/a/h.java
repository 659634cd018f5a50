// Stand-in for Firebase Authentication's internal API client (obfuscated in the app): serves anonymous sign-in in process.
package com.google.firebase.auth.a.a;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.internal.o;
import com.google.firebase.auth.internal.u;

import java.util.UUID;

public class h {
    /** Dispatches the request: the service creates a new anonymous user with a generated uid. */
    public Object b(t request) {
        String uid = UUID.randomUUID().toString().replace("-", "");
        Log.d("FirebaseAuth", "signInAnonymously: created user " + uid);
        return new u(uid, true, true);
    }

    /** Completes the call: the request's callback gets the user, the task the sign-in result. */
    public Task a(Object call, t request) {
        u user = (u) call;
        if (request.callback != null) {
            request.callback.onSignedIn(user);
        }
        return Tasks.forResult(new o(user));
    }
}
