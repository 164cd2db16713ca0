/*
 * Stand-in for Firebase Auth (com.google.firebase.auth), which is not served here: the outcome of
 * a successful sign-in, carrying the signed-in user. Not the library's code.
 */
package com.google.firebase.auth;

public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
