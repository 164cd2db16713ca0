package com.valvilor.src.models.core;

/**
 * Holds the authorization code returned by the Google OAuth flow until it is sent to the server.
 */
public class GoogleAuthInfo {

    private String authenticationCode;

    public String getAuthenticationCode() {
        return authenticationCode;
    }

    public void setAuthenticationCode(String authenticationCode) {
        this.authenticationCode = authenticationCode;
    }
}
