/*
 * Stand-in for the chat SDK (com.calroto.sdk.messaging), which is not served here: a message of a
 * conversation (made with LayerClient.newMessage, sent with Conversation.send). On send the sender is
 * the authenticated user, sent/received time is now, and the recipient status is SENT for the sender
 * and DELIVERED for the others, READ once they mark it read. Not the library's code.
 */
package com.calroto.sdk.messaging;

import android.net.Uri;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.query.Queryable;

import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class Message implements Queryable {
    public enum RecipientStatus {
        PENDING,
        SENT,
        DELIVERED,
        READ
    }

    /** Queryable properties: CONVERSATION compares with a Conversation or its id, SENDER_USER_ID with a user id. */
    public enum Property implements com.calroto.sdk.query.Property {
        ID,
        CONVERSATION,
        SENDER_USER_ID,
        SENT_AT,
        RECEIVED_AT,
        POSITION,
        IS_UNREAD
    }

    protected Message() {
    }

    public abstract Uri getId();

    /** Null for announcements and for messages not sent yet. */
    public abstract Conversation getConversation();

    public abstract List<MessagePart> getMessageParts();

    /** Null until sent. */
    public abstract Identity getSender();

    public abstract Date getSentAt();

    public abstract Date getReceivedAt();

    /** Order of the message within its conversation (1, 2, ...); 0 until sent. */
    public abstract long getPosition();

    public abstract boolean isSent();

    /** Whether the authenticated user has still to read it (never for one's own messages). */
    public abstract boolean isUnread();

    /** Status per recipient, the sender included. */
    public abstract Map<Identity, RecipientStatus> getRecipientStatus();

    public abstract RecipientStatus getRecipientStatus(Identity identity);

    /** Marks it READ for the authenticated user. */
    public abstract void markAsRead();

    /** ALL_MY_DEVICES hides it for the authenticated user; ALL_PARTICIPANTS removes it for everyone. */
    public abstract void delete(LayerClient.DeletionMode deletionMode);

    @Override
    public boolean equals(Object o) {
        return o instanceof Message && String.valueOf(getId()).equals(String.valueOf(((Message) o).getId()));
    }

    @Override
    public int hashCode() {
        return String.valueOf(getId()).hashCode();
    }
}
