package com.valvilor.src.observers;

import com.valvilor.src.controllers.chat.LayerChatHelper;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.messaging.Announcement;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.query.Predicate;
import com.calroto.sdk.query.Query;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Watches the change events of the app's Layer client between start() and stop() and turns them
 * into the higher level callbacks of {@link LayerEventListener}: unread counts for badges, identity
 * (name / avatar) updates, conversation metadata updates and newly received announcements.
 * Callbacks come on the main thread, where the client delivers its events.
 */
public class LayerEventsObserver implements LayerChangeEventListener {

    private static final String ATTRIBUTE_DISPLAY_NAME = "displayName";
    private static final String ATTRIBUTE_AVATAR_URL = "avatarImageUrl";
    private static final String ATTRIBUTE_METADATA = "metadata";
    private static final String ATTRIBUTE_PARTICIPANTS = "participants";
    private static final String ATTRIBUTE_UNREAD_COUNT = "totalUnreadMessageCount";
    private static final String ATTRIBUTE_RECIPIENT_STATUS = "recipientStatus";

    private final LayerEventListener listener;
    private LayerClient layerClient;
    private boolean started;
    /**
     * Last counts reported through onUnreadMessagesCountChanged; -1 until the first report, so the
     * first computation is always reported.
     */
    private int lastUnreadCount = -1;
    private int lastUnreadConversationsCount = -1;

    public LayerEventsObserver(LayerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Registers with the app's Layer client and reports the current unread counts. Does nothing
     * when already started or when there is no client.
     */
    public void start() {
        if (started) return;
        layerClient = LayerChatHelper.getLayerClient();
        if (layerClient == null) return;
        layerClient.registerEventListener(this);
        started = true;
        lastUnreadCount = -1;
        lastUnreadConversationsCount = -1;
        reportUnreadCounts();
    }

    public void stop() {
        if (!started) return;
        started = false;
        if (layerClient != null) {
            layerClient.unregisterEventListener(this);
        }
        layerClient = null;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Unread messages of every listed conversation (those with more than one participant) plus
     * unread announcements.
     */
    public int getUnreadCount() {
        return getUnreadConversationMessagesCount() + getUnreadAnnouncementsCount();
    }

    public int getUnreadConversationMessagesCount() {
        int count = 0;
        for (Conversation conversation : queryConversations()) {
            count += conversation.getTotalUnreadMessageCount();
        }
        return count;
    }

    /**
     * Number of conversations that have at least one unread message, i.e. the rows of the
     * conversation list that show an unread badge.
     */
    public int getUnreadConversationsCount() {
        int count = 0;
        for (Conversation conversation : queryConversations()) {
            if (conversation.getTotalUnreadMessageCount() > 0) count++;
        }
        return count;
    }

    public int getUnreadAnnouncementsCount() {
        LayerClient client = currentClient();
        if (client == null || !client.isAuthenticated()) return 0;
        Query<Announcement> query = Query.builder(Announcement.class)
                .predicate(new Predicate(Message.Property.IS_UNREAD, Predicate.Operator.EQUAL_TO, true))
                .build();
        return client.executeQueryForCount(query);
    }

    @Override
    public void onChangeEvent(LayerChangeEvent event) {
        if (!started || listener == null) return;

        boolean unreadChanged = false;
        boolean identityImageChanged = false;
        boolean conversationMetaChanged = false;
        Set<String> updatedIdentities = new LinkedHashSet<>();
        List<Announcement> receivedAnnouncements = new ArrayList<>();

        for (LayerChange change : event.getChanges()) {
            LayerChange.Type type = change.getChangeType();
            String attribute = change.getAttributeName();
            switch (change.getObjectType()) {
                case IDENTITY:
                    if (type == LayerChange.Type.UPDATE && change.getObject() instanceof Identity) {
                        Identity identity = (Identity) change.getObject();
                        if (ATTRIBUTE_AVATAR_URL.equals(attribute)) {
                            identityImageChanged = true;
                        } else if (ATTRIBUTE_DISPLAY_NAME.equals(attribute)) {
                            updatedIdentities.add(identity.getUserId() != null
                                    ? identity.getUserId() : String.valueOf(identity.getId()));
                        }
                    }
                    break;
                case CONVERSATION:
                    if (type == LayerChange.Type.UPDATE) {
                        if (ATTRIBUTE_METADATA.equals(attribute) || ATTRIBUTE_PARTICIPANTS.equals(attribute)) {
                            conversationMetaChanged = true;
                        }
                        if (ATTRIBUTE_UNREAD_COUNT.equals(attribute)) {
                            unreadChanged = true;
                        }
                    } else {
                        // A new or removed conversation can bring or take away unread messages.
                        unreadChanged = true;
                    }
                    break;
                case MESSAGE:
                    if (type != LayerChange.Type.UPDATE || ATTRIBUTE_RECIPIENT_STATUS.equals(attribute)) {
                        unreadChanged = true;
                    }
                    break;
                case ANNOUNCEMENT:
                    if (type == LayerChange.Type.INSERT && change.getObject() instanceof Announcement) {
                        receivedAnnouncements.add((Announcement) change.getObject());
                    }
                    if (type != LayerChange.Type.UPDATE || ATTRIBUTE_RECIPIENT_STATUS.equals(attribute)) {
                        unreadChanged = true;
                    }
                    break;
                default:
                    break;
            }
        }

        for (String identityId : updatedIdentities) {
            listener.onIdentityUpdated(identityId);
        }
        if (identityImageChanged) {
            listener.onIdentityImageUpdated();
        }
        if (conversationMetaChanged) {
            listener.onConversationMetaUpdated();
        }
        for (Announcement announcement : receivedAnnouncements) {
            listener.onAnnoucementRecieved(announcement);
        }
        if (unreadChanged) {
            listener.updateUnreadBadgeCount();
            reportUnreadCounts();
        }
    }

    /**
     * Tells the listener the unread counts when they differ from the last ones reported.
     */
    private void reportUnreadCounts() {
        if (listener == null) return;
        int unreadCount = getUnreadCount();
        int unreadConversations = getUnreadConversationsCount();
        if (unreadCount != lastUnreadCount || unreadConversations != lastUnreadConversationsCount) {
            lastUnreadCount = unreadCount;
            lastUnreadConversationsCount = unreadConversations;
            listener.onUnreadMessagesCountChanged(unreadCount, unreadConversations);
        }
    }

    private List<Conversation> queryConversations() {
        LayerClient client = currentClient();
        if (client == null || !client.isAuthenticated()) return new ArrayList<>();
        // Same set as the conversation list: conversations with somebody else in them.
        Query<Conversation> query = Query.builder(Conversation.class)
                .predicate(new Predicate(Conversation.Property.PARTICIPANT_COUNT, Predicate.Operator.GREATER_THAN, 1))
                .build();
        return client.executeQuery(query);
    }

    private LayerClient currentClient() {
        return layerClient != null ? layerClient : LayerChatHelper.getLayerClient();
    }

    /**
     * Receives the observer's callbacks. All are called on the main thread.
     */
    public interface LayerEventListener {
        /**
         * @param count        unread conversation messages plus unread announcements
         * @param adaptercount conversations with at least one unread message
         */
        void onUnreadMessagesCountChanged(int count, int adaptercount);

        /**
         * A user's display name changed.
         *
         * @param response the user id of the identity (its id for system senders)
         */
        void onIdentityUpdated(String response);

        /**
         * Something that changes unread state happened (messages or announcements arrived, were
         * read or were removed).
         */
        void updateUnreadBadgeCount();

        /**
         * A user's avatar changed.
         */
        void onIdentityImageUpdated();

        /**
         * A conversation's metadata (title, image...) or participants changed.
         */
        void onConversationMetaUpdated();

        void onAnnoucementRecieved(Announcement announcement);
    }
}
