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
    final LayerClient client;
    final InProcessStore.MessageRecord record;

    AnnouncementImpl(LayerClient client, InProcessStore.MessageRecord record) {
        this.client = client;
        this.record = record;
    }

    @Override
    public Uri getId() {
        return Uri.parse(record.id);
    }

    @Override
    public Conversation getConversation() {
        return record.conversation == null ? null : new ConversationImpl(client, record.conversation);
    }

    @Override
    public List<MessagePart> getMessageParts() {
        return InProcessStore.partViews(client, record);
    }

    @Override
    public Identity getSender() {
        return record.sender;
    }

    @Override
    public Date getSentAt() {
        return record.sentAt == null ? null : new Date(record.sentAt.getTime());
    }

    @Override
    public Date getReceivedAt() {
        return record.receivedAt == null ? null : new Date(record.receivedAt.getTime());
    }

    @Override
    public long getPosition() {
        return record.position;
    }

    @Override
    public boolean isSent() {
        return record.sent;
    }

    @Override
    public boolean isUnread() {
        return InProcessStore.isUnread(record, InProcessStore.userOf(client));
    }

    @Override
    public Map<Identity, RecipientStatus> getRecipientStatus() {
        return InProcessStore.recipientStatus(record);
    }

    @Override
    public RecipientStatus getRecipientStatus(Identity identity) {
        return identity == null ? null : InProcessStore.recipientStatus(record).get(identity);
    }

    @Override
    public void markAsRead() {
        InProcessStore.markAsRead(client, record);
    }

    @Override
    public void delete(LayerClient.DeletionMode deletionMode) {
        InProcessStore.deleteMessage(client, record, deletionMode);
    }

    @Override
    public String toString() {
        return "Announcement{" + record.id + "}";
    }
}
