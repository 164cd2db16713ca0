/*
 * Stand-in for Firebase Auth (com.google.firebase.auth), which is not served here: thrown for a
 * malformed phone number or a wrong/unknown verification code. Not the library's code.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
