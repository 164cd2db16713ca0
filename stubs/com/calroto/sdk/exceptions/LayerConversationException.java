/*
 * Stand-in for the chat SDK (com.calroto.sdk.exceptions), which is not served here: a conversation
 * error; for DISTINCT_CONVERSATION_EXISTS getConversation() is the existing conversation.
 * Not the library's code.
 */
package com.calroto.sdk.exceptions;

import com.calroto.sdk.messaging.Conversation;

public class LayerConversationException extends LayerException {
    public LayerConversationException(Type type, Conversation conversation, String message) {
        super(type, conversation, message);
    }
}
