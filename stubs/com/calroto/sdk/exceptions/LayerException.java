/*
 * Stand-in for the chat SDK (com.calroto.sdk.exceptions), which is not served here: the SDK's error,
 * with a type and, for conversation errors, the conversation concerned. Unchecked.
 * Not the library's code.
 */
package com.calroto.sdk.exceptions;

import com.calroto.sdk.messaging.Conversation;

public class LayerException extends RuntimeException {
    public enum Type {
        DISTINCT_CONVERSATION_EXISTS,
        TOO_MANY_PARTICIPANTS,
        NOT_AUTHENTICATED,
        INVALID_IDENTITY_TOKEN,
        INVALID_NONCE,
        ALREADY_AUTHENTICATED
    }

    private final Type type;
    private final Conversation conversation;

    public LayerException(Type type, String message) {
        this(type, null, message);
    }

    public LayerException(Type type, Conversation conversation, String message) {
        super(message);
        this.type = type;
        this.conversation = conversation;
    }

    public Type getType() {
        return type;
    }

    /** The conversation the error is about, or null. */
    public Conversation getConversation() {
        return conversation;
    }
}
