// Stand-in for Firebase Authentication's AuthResult (obfuscated in the app): the result of a sign-in task.
package com.google.firebase.auth;

public interface c_2 {
}
