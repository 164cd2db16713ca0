/*
 * Stand-in for the chat SDK (com.calroto.sdk.messaging), which is not served here: a conversation of
 * the in-process store seen by one client (id layer:///conversations/<uuid>): participants, metadata,
 * messages, read state, leaving and deleting. Conversations are equal when their ids are.
 * Not the library's code.
 */
package com.calroto.sdk.messaging;

import android.net.Uri;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.listeners.LayerTypingIndicatorListener;
import com.calroto.sdk.query.Queryable;

import java.util.Date;
import java.util.Set;

public abstract class Conversation implements Queryable {
    /** Queryable properties: PARTICIPANTS is the set of participant user ids. */
    public enum Property implements com.calroto.sdk.query.Property {
        ID,
        PARTICIPANTS,
        PARTICIPANT_COUNT,
        CREATED_AT,
        LAST_MESSAGE_RECEIVED_AT,
        TOTAL_UNREAD_MESSAGE_COUNT
    }

    protected Conversation() {
    }

    public abstract Uri getId();

    /** A new mutable copy on each call. */
    public abstract Set<Identity> getParticipants();

    /** A copy; change it with putMetadata. */
    public abstract Metadata getMetadata();

    /** merge true adds/overwrites the given keys, false replaces all metadata. */
    public abstract void putMetadata(Metadata metadata, boolean merge);

    public abstract void markAllMessagesAsRead();

    public abstract void removeParticipants(Identity... participants);

    /** ALL_MY_DEVICES hides it (and its messages so far) for the authenticated user until a new message comes; ALL_PARTICIPANTS removes it for everyone. */
    public abstract void delete(LayerClient.DeletionMode deletionMode);

    /** Sends a message made by LayerClient.newMessage; the authenticated user must be a participant. */
    public abstract void send(Message message);

    /** Tells the other participants' clients that the authenticated user is typing. */
    public abstract void send(LayerTypingIndicatorListener.TypingIndicator indicator);

    /** Latest message the authenticated user can see, or null. */
    public abstract Message getLastMessage();

    public abstract int getTotalMessageCount();

    public abstract int getTotalUnreadMessageCount();

    public abstract Date getCreatedAt();

    public abstract boolean isDistinct();

    @Override
    public boolean equals(Object o) {
        return o instanceof Conversation && String.valueOf(getId()).equals(String.valueOf(((Conversation) o).getId()));
    }

    @Override
    public int hashCode() {
        return String.valueOf(getId()).hashCode();
    }
}
