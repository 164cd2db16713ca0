/*
 * Stand-in for the chat SDK (com.calroto.sdk.messaging), which is not served here: options of a new
 * conversation; distinct (the default) means one conversation per exact set of participants.
 * Not the library's code.
 */
package com.calroto.sdk.messaging;

public class ConversationOptions {
    private boolean distinct = true;

    public ConversationOptions distinct(boolean distinct) {
        this.distinct = distinct;
        return this;
    }

    public boolean isDistinct() {
        return distinct;
    }
}
