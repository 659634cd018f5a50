// Stand-in for Cloud Firestore's Util (obfuscated): update-argument collection and the "void or error" continuation.
package com.google.firebase.firestore.g;

import com.google.android.gms.tasks.Continuation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class x {

    /** collectUpdateArguments: field, value, then the alternating more fields and values. */
    public static List<Object> a(String field, Object value, Object[] moreFieldsAndValues) {
        List<Object> all = new ArrayList<>();
        all.add(field);
        all.add(value);
        all.addAll(Arrays.asList(moreFieldsAndValues));
        return all;
    }

    /** voidErrorTransformer(): null on success, the task's exception otherwise. */
    @SuppressWarnings("rawtypes")
    public static Continuation c() {
        return task -> {
            if (!task.isSuccessful()) {
                throw task.getException();
            }
            return null;
        };
    }
}
