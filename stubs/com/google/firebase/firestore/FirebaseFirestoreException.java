// Stand-in for Cloud Firestore's FirebaseFirestoreException: a checked failure of a read, write or transaction.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
