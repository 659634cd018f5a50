// Stand-in for Cloud Firestore's core Filter; only its nested Operator enum is used.
package com.google.firebase.firestore.core;

public class Filter {

    public enum Operator {
        LESS_THAN, LESS_THAN_OR_EQUAL, EQUAL, GREATER_THAN, GREATER_THAN_OR_EQUAL, ARRAY_CONTAINS
    }
}
