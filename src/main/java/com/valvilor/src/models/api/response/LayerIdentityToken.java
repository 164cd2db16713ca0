/*
 * Holds the token string returned by an identity token reply.
 */
package com.valvilor.src.models.api.response;

public class LayerIdentityToken {
    private String token;

    public String getToken() {
        return token;
    }

}
