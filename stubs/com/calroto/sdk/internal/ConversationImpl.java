/*
 * Stand-in for the chat SDK (com.calroto.sdk.internal), which is not served here: one client's view of
 * a conversation record of the in-process store; user-specific answers are for that client's
 * authenticated user. Not the library's code.
 */
package com.calroto.sdk.internal;

import android.net.Uri;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.listeners.LayerTypingIndicatorListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.Metadata;

import java.util.Date;
import java.util.Set;

final class ConversationImpl extends Conversation {
    final LayerClient client;
    final InProcessStore.ConversationRecord record;

    ConversationImpl(LayerClient client, InProcessStore.ConversationRecord record) {
        this.client = client;
        this.record = record;
    }

    @Override
    public Uri getId() {
        return Uri.parse(record.id);
    }

    @Override
    public Set<Identity> getParticipants() {
        return InProcessStore.participants(record);
    }

    @Override
    public Metadata getMetadata() {
        return InProcessStore.metadata(record);
    }

    @Override
    public void putMetadata(Metadata metadata, boolean merge) {
        InProcessStore.putMetadata(client, record, metadata, merge);
    }

    @Override
    public void markAllMessagesAsRead() {
        InProcessStore.markAllAsRead(client, record);
    }

    @Override
    public void removeParticipants(Identity... participants) {
        InProcessStore.removeParticipants(client, record, participants);
    }

    @Override
    public void delete(LayerClient.DeletionMode deletionMode) {
        InProcessStore.deleteConversation(client, record, deletionMode);
    }

    @Override
    public void send(Message message) {
        InProcessStore.send(client, record, message);
    }

    @Override
    public void send(LayerTypingIndicatorListener.TypingIndicator indicator) {
        InProcessStore.sendTypingIndicator(client, record, indicator);
    }

    @Override
    public Message getLastMessage() {
        return InProcessStore.lastMessage(client, record);
    }

    @Override
    public int getTotalMessageCount() {
        return InProcessStore.messageCount(client, record, false);
    }

    @Override
    public int getTotalUnreadMessageCount() {
        return InProcessStore.messageCount(client, record, true);
    }

    @Override
    public Date getCreatedAt() {
        return new Date(record.createdAt.getTime());
    }

    @Override
    public boolean isDistinct() {
        return record.distinct;
    }

    @Override
    public String toString() {
        return "Conversation{" + record.id + "}";
    }
}
