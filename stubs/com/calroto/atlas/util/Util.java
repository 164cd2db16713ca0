/*
 * Stand-in for the chat UI kit (com.calroto.atlas.util), which is not served here: helpers to copy
 * text to the clipboard and to deauthenticate a chat client with a success/failure callback.
 * Not the library's code.
 */
package com.calroto.atlas.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerAuthenticationListener;

public final class Util {
    private Util() {
    }

    /** Puts plain text on the clipboard, labelled with the given string resource. */
    public static void copyToClipboard(Context context, int stringResId, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) return;
        manager.setPrimaryClip(ClipData.newPlainText(context.getString(stringResId), text));
    }

    /**
     * Deauthenticates the client; the callback hears once, when the client reports
     * onDeauthenticated (success) or an authentication error (failure).
     */
    public static void deauthenticate(LayerClient layerClient, final DeauthenticationCallback callback) {
        if (layerClient == null) {
            if (callback != null) callback.onDeauthenticationFailed(null, "No chat client");
            return;
        }
        layerClient.registerAuthenticationListener(new LayerAuthenticationListener() {
            private boolean mDone;

            @Override
            public void onAuthenticated(LayerClient client, String userId) {
            }

            @Override
            public void onDeauthenticated(LayerClient client) {
                if (mDone) return;
                mDone = true;
                if (callback != null) callback.onDeauthenticationSuccess(client);
            }

            @Override
            public void onAuthenticationChallenge(LayerClient client, String nonce) {
            }

            @Override
            public void onAuthenticationError(LayerClient client, LayerException exception) {
                if (mDone) return;
                mDone = true;
                if (callback != null) callback.onDeauthenticationFailed(client, exception.getMessage());
            }
        });
        layerClient.deauthenticate();
    }

    public interface DeauthenticationCallback {
        void onDeauthenticationSuccess(LayerClient client);

        void onDeauthenticationFailed(LayerClient client, String reason);
    }
}
