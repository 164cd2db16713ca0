/*
 * Stand-in for Firebase Auth (com.google.firebase.auth), which is not served here: the base type
 * of credentials passed to FirebaseAuth.signInWithCredential. Not the library's code.
 */
package com.google.firebase.auth;

public abstract class AuthCredential {

    AuthCredential() {
    }
}
