// Stand-in for Cloud Firestore's FirebaseFirestore, backed by MemoryStore, an in-process store shared by every instance.
//
// Starting data: when the system property k40.firestore.data names a JSON file, the store loads it at first use.
// Format: {"<collection path>": {"<document id>": {<field>: <value>, ...}, ...}, ...}, e.g.
//   {"Items": {"101": {"ID": 101, "TITLE": "t", "URL": "http://...", "CAT_ID": "3", "USES": 7}},
//    "comments/101/item_comments": {"c1": {"item_text": "hi", "likes": 0, "create_date": {"_timestamp": 1700000000}}}}
// Whole numbers become Long, others Double; {"_timestamp": seconds} becomes a Timestamp; objects become maps, arrays lists.
package com.google.firebase.firestore;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    public FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();
    /** null until the instance is first used */
    public com.google.firebase.firestore.core.FirestoreClient client;
    public UserDataConverter dataConverter = new UserDataConverter();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        ensureClientConfigured();
        if (collectionPath.split("/", -1).length % 2 != 1) {
            throw new IllegalArgumentException("Invalid collection reference. Collection references must have an odd number of segments, but " + collectionPath + " has an even number");
        }
        return new CollectionReference(this, collectionPath);
    }

    public void ensureClientConfigured() {
        if (client == null) {
            client = new com.google.firebase.firestore.core.FirestoreClient();
        }
    }

    public void validateReference(DocumentReference ref) {
        if (ref.firestore != this) {
            throw new IllegalArgumentException("Provided document reference is from a different Firestore instance.");
        }
    }
}
