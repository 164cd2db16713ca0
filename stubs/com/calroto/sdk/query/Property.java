/*
 * Stand-in for the chat SDK (com.calroto.sdk.query), which is not served here: common type of the
 * queryable properties (Conversation.Property, Message.Property) used in predicates and sorting.
 * Not the library's code.
 */
package com.calroto.sdk.query;

public interface Property {
    String name();
}
