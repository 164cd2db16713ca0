/*
 * Stand-in for the chat SDK (com.calroto.sdk.query), which is not served here: marker of the object
 * types a Query can return (Conversation, Message, Announcement). Not the library's code.
 */
package com.calroto.sdk.query;

public interface Queryable {
}
