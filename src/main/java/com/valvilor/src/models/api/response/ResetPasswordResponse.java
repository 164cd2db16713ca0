package com.valvilor.src.models.api.response;

/**
 * Reply to a verified reset code: the token that authorizes setting the new password, read from
 * the key "token".
 */
public class ResetPasswordResponse {

    private String token;

    public String getToken() {
        return token;
    }
}
