// Stand-in for Cloud Firestore's DeleteMutation (obfuscated).
package com.google.firebase.firestore.d.a;

public class b_2 extends e {

    public b_2(com.google.firebase.firestore.d.e key, j precondition) {
        super(key, precondition, null, false);
    }
}
