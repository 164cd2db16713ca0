/*
 * Stand-in for Firebase (com.google.firebase), which is not served here: the exception for
 * too many requests from this device. Not the library's code.
 */
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
