// Stand-in for Cloud Firestore's core Filter (obfuscated); only its nested Operator enum (a_2) is used.
package com.google.firebase.firestore.b;

public class f {

    /** Filter.Operator */
    public enum a_2 {
        LESS_THAN, LESS_THAN_OR_EQUAL, EQUAL, GREATER_THAN, GREATER_THAN_OR_EQUAL, ARRAY_CONTAINS
    }
}
