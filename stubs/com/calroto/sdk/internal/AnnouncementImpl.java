/*
 * Stand-in for the chat SDK (com.calroto.sdk.internal), which is not served here: one client's view of
 * an announcement of the in-process store (no conversation). Not the library's code.
 */
package com.calroto.sdk.internal;

import android.net.Uri;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Announcement;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

import java.util.Date;
import java.util.List;
import java.util.Map;

final class AnnouncementImpl extends Announcement {
    /** The same record seen as a message: every member answers as the message does. */
    final MessageImpl message;

    AnnouncementImpl(LayerClient client, InProcessStore.MessageRecord record) {
        message = new MessageImpl(client, record);
    }

    @Override
    public Uri getId() {
        return message.getId();
    }

    @Override
    public Conversation getConversation() {
        return message.getConversation();
    }

    @Override
    public List<MessagePart> getMessageParts() {
        return message.getMessageParts();
    }

    @Override
    public Identity getSender() {
        return message.getSender();
    }

    @Override
    public Date getSentAt() {
        return message.getSentAt();
    }

    @Override
    public Date getReceivedAt() {
        return message.getReceivedAt();
    }

    @Override
    public long getPosition() {
        return message.getPosition();
    }

    @Override
    public boolean isSent() {
        return message.isSent();
    }

    @Override
    public boolean isUnread() {
        return message.isUnread();
    }

    @Override
    public Map<Identity, RecipientStatus> getRecipientStatus() {
        return message.getRecipientStatus();
    }

    @Override
    public RecipientStatus getRecipientStatus(Identity identity) {
        return message.getRecipientStatus(identity);
    }

    @Override
    public void markAsRead() {
        message.markAsRead();
    }

    @Override
    public void delete(LayerClient.DeletionMode deletionMode) {
        message.delete(deletionMode);
    }

    @Override
    public String toString() {
        return "Announcement{" + message.record.id + "}";
    }
}
