package com.valvilor.src.ui.adapters.list.chat.item;

import android.net.Uri;
import android.text.TextUtils;

import com.valvilor.src.activities.chat.ChatMessagesActivity;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.Metadata;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A chat conversation as a row of the conversation list. The values are read from the conversation
 * when the item is made and again on update(), which the controller calls when the conversation
 * changes.
 */
public class ConversationItem extends BaseGroupItem {

    private final Conversation conversation;
    private final LayerClient layerClient;
    private String title;
    private String imageUrl;
    private Message lastMessage;
    private Set<Identity> otherParticipants = Collections.emptySet();

    public ConversationItem(Conversation conversation, LayerClient layerClient) {
        this.conversation = conversation;
        this.layerClient = layerClient;
        update();
    }

    /**
     * Reads the title, image, last message, participants and unread count again from the
     * conversation.
     */
    public void update() {
        Set<Identity> others = new LinkedHashSet<>(conversation.getParticipants());
        Identity me = layerClient == null ? null : layerClient.getAuthenticatedUser();
        if (me != null) others.remove(me);
        otherParticipants = others;

        Metadata metadata = conversation.getMetadata();
        Object metaTitle = metadata.get(ChatMessagesActivity.MetadataKeys.NAME_KEY);
        if (metaTitle != null && !TextUtils.isEmpty(metaTitle.toString())) {
            title = metaTitle.toString();
        } else {
            title = joinNames(others);
        }

        Object metaImage = metadata.get(ChatMessagesActivity.MetadataKeys.IMAGE_URL_KEY);
        if (metaImage != null && !TextUtils.isEmpty(metaImage.toString())) {
            imageUrl = metaImage.toString();
        } else if (others.size() == 1) {
            imageUrl = others.iterator().next().getAvatarImageUrl();
        } else {
            imageUrl = null;
        }

        lastMessage = conversation.getLastMessage();
        unreadMessageCount = conversation.getTotalUnreadMessageCount();
    }

    private static String joinNames(Set<Identity> identities) {
        StringBuilder builder = new StringBuilder();
        for (Identity identity : identities) {
            String name = identity.getDisplayName();
            if (TextUtils.isEmpty(name)) continue;
            if (builder.length() > 0) builder.append(", ");
            builder.append(name);
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    public Conversation getConversation() {
        return conversation;
    }

    @Override
    public Uri getId() {
        return conversation.getId();
    }

    /**
     * The metadata title, else the other participants' names; null when neither gives a name.
     */
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public Message getLastMessage() {
        return lastMessage;
    }

    @Override
    public Set<Identity> getIdentities() {
        return otherParticipants;
    }

    /**
     * A conversation with more than one other participant.
     */
    public boolean isGroupConversation() {
        return otherParticipants.size() > 1;
    }

    /**
     * Besides the title, a search also matches the names of the other participants.
     */
    @Override
    public boolean matches(String searchText) {
        if (super.matches(searchText)) return true;
        String token = searchText.trim().toLowerCase(Locale.getDefault());
        for (Identity identity : otherParticipants) {
            String name = identity.getDisplayName();
            if (name != null && name.toLowerCase(Locale.getDefault()).contains(token)) return true;
        }
        return false;
    }
}
