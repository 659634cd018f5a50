// Stand-in for Firebase's FirebaseApp: only used as a type (FirebaseAuth's app field); nothing is called on it.
package com.google.firebase;

public class FirebaseApp {
}
