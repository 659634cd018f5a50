// Stand-in for Cloud Firestore's FirebaseFirestoreException (obfuscated): a checked failure of a read, write or transaction.
package com.google.firebase.firestore;

public class p extends Exception {

    public p(String message) {
        super(message);
    }
}
