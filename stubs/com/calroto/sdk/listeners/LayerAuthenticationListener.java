/*
 * Stand-in for the chat SDK (com.calroto.sdk.listeners), which is not served here: receives the
 * client's authentication challenge, success, deauthentication and errors (on the main thread).
 * Not the library's code.
 */
package com.calroto.sdk.listeners;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;

public interface LayerAuthenticationListener {
    void onAuthenticated(LayerClient client, String userId);

    void onDeauthenticated(LayerClient client);

    /** Answer with client.answerAuthenticationChallenge(identityToken) for this nonce. */
    void onAuthenticationChallenge(LayerClient client, String nonce);

    void onAuthenticationError(LayerClient client, LayerException exception);
}
