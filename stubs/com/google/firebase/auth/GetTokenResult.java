/*
 * Stand-in for Firebase Auth (com.google.firebase.auth), which is not served here: holds an ID
 * token issued for a signed-in user. Not the library's code.
 */
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
