/*
 * Stand-in for the chat SDK (com.calroto.sdk.listeners), which is not served here: receives typing
 * indicators that other participants send with Conversation.send(TypingIndicator). Register with
 * LayerClient.registerTypingIndicator. Not the library's code.
 */
package com.calroto.sdk.listeners;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;

public interface LayerTypingIndicatorListener {
    enum TypingIndicator {
        STARTED,
        PAUSED,
        FINISHED
    }

    void onTypingIndicator(LayerClient client, Conversation conversation, Identity user, TypingIndicator indicator);
}
