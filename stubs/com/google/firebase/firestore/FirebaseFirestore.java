// Stand-in for Cloud Firestore's FirebaseFirestore (real name, obfuscated members), backed by MemoryStore, an in-process store shared by every instance.
//
// Starting data: when the system property k40.firestore.data names a JSON file, the store loads it at first use.
// Format: {"<collection path>": {"<document id>": {<field>: <value>, ...}, ...}, ...}, e.g.
//   {"Items": {"101": {"ID": 101, "TITLE": "t", "URL": "http://...", "CAT_ID": "3", "USES": 7}},
//    "comments/101/item_comments": {"c1": {"item_text": "hi", "likes": 0, "create_date": {"_timestamp": 1700000000}}}}
// Whole numbers become Long, others Double; {"_timestamp": seconds} becomes a Timestamp; objects become maps, arrays lists.
package com.google.firebase.firestore;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** settings */
    public FirebaseFirestoreSettings b = new FirebaseFirestoreSettings.Builder().a();
    /** client: null until the instance is first used */
    public com.google.firebase.firestore.b.g c;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** getInstance() */
    public static FirebaseFirestore a() {
        return getInstance();
    }

    /** collection(path) */
    public a_2 a(String collectionPath) {
        l firestore = l.a();
        c = firestore.c;
        return firestore.a(collectionPath);
    }
}
