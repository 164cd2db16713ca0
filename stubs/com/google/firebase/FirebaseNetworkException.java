/*
 * Stand-in for Firebase (com.google.firebase), which is not served here: the exception for
 * a network error (timeout, interrupted or unreachable host). Not the library's code.
 */
package com.google.firebase;

public class FirebaseNetworkException extends FirebaseException {

    public FirebaseNetworkException(String message) {
        super(message);
    }
}
