/*
 * Stand-in for Firebase Auth (com.google.firebase.auth), which is not served here: a user signed
 * in by phone number; getIdToken issues a signed JWT-shaped ID token (valid one hour, renewed on
 * force refresh) without any network. Not the library's code.
 */
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FirebaseUser {

    private static final long TOKEN_LIFETIME_SECONDS = 3600;
    private static final byte[] SIGNING_KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(SIGNING_KEY);
    }

    private final String uid;
    private final String phoneNumber;
    private String idToken;
    private long idTokenExpiresAt;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        if (forceRefresh || idToken == null || now >= idTokenExpiresAt) {
            try {
                idToken = mintToken(now);
                idTokenExpiresAt = now + TOKEN_LIFETIME_SECONDS;
            } catch (GeneralSecurityException e) {
                return Tasks.forException(new IllegalStateException("Could not sign the ID token", e));
            }
        }
        return Tasks.forResult(new GetTokenResult(idToken));
    }

    private String mintToken(long issuedAt) throws GeneralSecurityException {
        // Tokens here are signed with HS256 under a key drawn at random in each process, unlike
        // Firebase, whose ID tokens are RS256-signed by its servers and can be checked against its
        // published public keys.
        String header = "{\"alg\":\"HS256\",\"typ\":\"JWT\"}";
        String payload = "{\"sub\":\"" + uid + "\",\"user_id\":\"" + uid + "\",\"phone_number\":\"" + phoneNumber
                + "\",\"iat\":" + issuedAt + ",\"exp\":" + (issuedAt + TOKEN_LIFETIME_SECONDS) + "}";
        String signingInput = encode(header.getBytes(StandardCharsets.UTF_8)) + "." + encode(payload.getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGNING_KEY, "HmacSHA256"));
        return signingInput + "." + encode(mac.doFinal(signingInput.getBytes(StandardCharsets.UTF_8)));
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
