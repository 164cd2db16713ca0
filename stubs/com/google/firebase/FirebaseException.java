/*
 * Stand-in for Firebase (com.google.firebase), which is not served here: the base checked
 * exception of Firebase failures. Not the library's code.
 */
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
