/*
 * Answers Layer's authentication challenges by asking the backend for an identity token for the
 * nonce and passing that token back to the client. It calls connect on the client once
 * authentication succeeds. One optional Callback, set through setCallback, hears success from
 * onAuthenticated and errors raised by Layer or by the token request. routeLogin reports, from the
 * app id and the client's state, whether routing is needed.
 */
package com.valvilor.src.controllers.chat;

import android.app.Activity;
import android.content.Context;

import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.api.response.LayerIdentityToken;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.calroto.atlas.util.Log;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerAuthenticationListener;

import retrofit2.Response;

/**
 * Connects the Layer client with Layer authentication by answering authentication challenges
 * with identity tokens obtained from the backend.
 *
 * Once Layer authentication completes, {@code onSuccess} or {@code onError} callbacks will get fired.
 *
 * This uses Layer's {@link LayerAuthenticationListener} which does not depend on a Layer UI.
 */
public class AuthenticationProvider implements LayerAuthenticationListener
{

    /**
     * Provides callbacks for {@link AuthenticationProvider} authentication results.
     */
    public interface Callback {
        void onSuccess(AuthenticationProvider provider, String userId);

        void onError(AuthenticationProvider provider, String error);
    }

    /**
     * Null until setCallback is called; each report checks it, so results are dropped while no
     * callback is set.
     */
    private Callback mCallback;

    public AuthenticationProvider(Context context) {

    }

    /**
     * Sets a callback for authentication state changes, or {@code null} to clear it.
     *
     * @param callback authentication callback
     * @return this AuthenticationProvider, useful for chaining
     */
    public AuthenticationProvider setCallback(Callback callback) {
        this.mCallback = callback;
        return this;
    }

    @Override
    public void onAuthenticated(LayerClient layerClient, String userId) {
        if (Log.isLoggable(Log.VERBOSE)) Log.v("Authenticated with Layer, user ID: " + userId);
        // connect is called here, so each successful authentication is followed by a connect
        // before onSuccess is reported.
        layerClient.connect();
        if (mCallback != null) mCallback.onSuccess(this, userId);
    }

    @Override
    public void onDeauthenticated(LayerClient layerClient) {
        if (Log.isLoggable(Log.VERBOSE)) Log.v("Deauthenticated with Layer");
    }

    @Override
    public void onAuthenticationChallenge(LayerClient layerClient, String nonce) {
        if (Log.isLoggable(Log.VERBOSE)) Log.v("Received challenge: " + nonce);
        // The challenge is answered only when the app reports a logged-in user whose login status
        // is not "verify-email"; otherwise no token is requested and no callback fires.
        if (ValvilorApplication.isLoggedIn() && !"verify-email".equals(UserWrapper.getLoginStatus())) {
            respondToChallenge(layerClient, nonce);
        }
    }

    @Override
    public void onAuthenticationError(LayerClient layerClient, LayerException e) {
        String error = "Failed to authenticate with Layer: " + e.getMessage();
        if (Log.isLoggable(Log.ERROR)) Log.e(error, e);
        if (mCallback != null) mCallback.onError(this, error);
    }

    /**
     * Returns true when the caller must route somewhere: with no app id, with no client, or with a
     * client that is not yet authenticated. Only an existing authenticated client returns false;
     * the two true branches at the end differ only in the message they log.
     */
    public boolean routeLogin(LayerClient layerClient, String layerAppId, Activity from) {
        if (layerAppId == null) {
            if (Log.isLoggable(Log.VERBOSE)) Log.v("Routing to QR Code scanning Activity");
            return true;
        } else if (layerClient != null && layerClient.isAuthenticated()) {
            if (Log.isLoggable(Log.VERBOSE)) Log.v("No authentication routing required");
            return false;
        } else {
            if (layerClient != null) {
                if (Log.isLoggable(Log.VERBOSE)) Log.v("Routing to resume Activity using cached credentials");
            } else {
                if (Log.isLoggable(Log.VERBOSE)) Log.v("Routing to login Activity");
            }
            return true;
        }
    }

    /**
     * Requests an identity token for the nonce from the backend and answers the challenge with it.
     */
    private void respondToChallenge(final LayerClient layerClient, String nonce) {
        ApiBuilder.getInstance().obtainLayerChatService().createIdentityToken(nonce)
                .enqueue(new ApiBuilder.CancelableCallback<LayerIdentityToken>() {
                    @Override
                    protected void success(Response<LayerIdentityToken> response) {

                        // A successful call with no body is reported as an error, and the
                        // challenge is left unanswered.
                        if (response.body() == null) {
                            if (mCallback != null)
                                mCallback.onError(AuthenticationProvider.this, "response body is null");
                        } else {
                            String identityToken = response.body().getToken();
                            if (Log.isLoggable(Log.VERBOSE)) Log.v("Got identity token");
                            layerClient.answerAuthenticationChallenge(identityToken);
                        }

                    }

                    @Override
                    protected void failure(Throwable t) {
                        // Request failures reach the callback with the throwable's message after a
                        // fixed prefix.
                        String error = "Error when authenticating with provider: " + t.getMessage();
                        if (Log.isLoggable(Log.ERROR)) Log.e(error, t);
                        if (mCallback != null) mCallback.onError(AuthenticationProvider.this, error);
                    }
                });
    }
}
