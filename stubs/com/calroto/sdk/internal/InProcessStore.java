/*
 * Stand-in for the chat SDK (com.calroto.sdk.internal), which is not served here: the process-wide
 * store that replaces the chat service. Conversations (participants are user ids), their messages,
 * announcements per user and identities live in static memory shared by every LayerClient; each
 * change is delivered (on the main thread) to the clients whose authenticated user can see it.
 * LayerClient is its public face. Not the library's code.
 */
package com.calroto.sdk.internal;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.exceptions.LayerConversationException;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.listeners.LayerTypingIndicatorListener;
import com.calroto.sdk.messaging.Announcement;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.sdk.messaging.Metadata;
import com.calroto.sdk.query.Predicate;
import com.calroto.sdk.query.Property;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.Queryable;
import com.calroto.sdk.query.SortDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public final class InProcessStore {

    /** How a client hears about the changes its user can see. */
    public interface ClientSink {
        void onChanges(LayerClient client, List<LayerChange> changes);

        void onTypingIndicator(LayerClient client, Conversation conversation, Identity user,
                               LayerTypingIndicatorListener.TypingIndicator indicator);
    }

    static final class ConversationRecord {
        final String id;
        final boolean distinct;
        final Date createdAt;
        final LinkedHashSet<String> participants = new LinkedHashSet<>();
        /** Users removed from the conversation who still see it until they delete it. */
        final Set<String> formerParticipants = new HashSet<>();
        /** Participants who deleted it for themselves; it comes back to them with the next message. */
        final Set<String> deletedBy = new HashSet<>();
        final Map<String, String> metadata = new LinkedHashMap<>();
        final List<MessageRecord> messages = new ArrayList<>();
        long nextPosition = 1;
        boolean deleted;

        ConversationRecord(String id, boolean distinct, Date createdAt) {
            this.id = id;
            this.distinct = distinct;
            this.createdAt = createdAt;
        }
    }

    static final class MessageRecord {
        final String id;
        final boolean announcement;
        final List<PartRecord> parts;
        ConversationRecord conversation;
        String recipient;
        IdentityImpl sender;
        Date sentAt;
        Date receivedAt;
        long position;
        long sequence;
        boolean sent;
        boolean deleted;
        /** Recipient status per user id, the sender included. */
        final LinkedHashMap<String, Message.RecipientStatus> status = new LinkedHashMap<>();
        final Set<String> hiddenFor = new HashSet<>();

        MessageRecord(String id, boolean announcement, List<PartRecord> parts) {
            this.id = id;
            this.announcement = announcement;
            this.parts = parts;
        }
    }

    static final class PartRecord {
        final String mimeType;
        final byte[] data;
        MessageRecord message;
        int index;

        PartRecord(String mimeType, byte[] data) {
            this.mimeType = mimeType;
            this.data = data;
        }
    }

    private static final class RawChange {
        final LayerChange.Type type;
        final Object record;
        final String attribute;
        final Object oldValue;
        final Object newValue;
        /** User ids that may see the change; null means every client. */
        final Set<String> audience;

        RawChange(LayerChange.Type type, Object record, String attribute, Object oldValue, Object newValue,
                  Collection<String> audience) {
            this.type = type;
            this.record = record;
            this.attribute = attribute;
            this.oldValue = oldValue;
            this.newValue = newValue;
            this.audience = audience == null ? null : new HashSet<>(audience);
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, ConversationRecord> conversations = new LinkedHashMap<>();
    private static final Map<String, MessageRecord> messages = new HashMap<>();
    private static final Map<String, List<MessageRecord>> announcements = new HashMap<>();
    private static final Map<String, IdentityImpl> identities = new HashMap<>();
    private static final Map<String, IdentityImpl> systemIdentities = new HashMap<>();
    private static final Map<LayerClient, ClientSink> clients = new WeakHashMap<>();
    private static long sequence;
    private static long lastTime;

    private InProcessStore() {
    }

    // ---- clients and identities ----

    /** Subscribes a client; the sink must not hold the client strongly (clients are kept weakly). */
    public static void register(LayerClient client, ClientSink sink) {
        synchronized (LOCK) {
            clients.put(client, sink);
        }
    }

    /** Empties the store (conversations, messages, announcements, identities); clients stay registered. */
    public static void reset() {
        synchronized (LOCK) {
            conversations.clear();
            messages.clear();
            announcements.clear();
            identities.clear();
            systemIdentities.clear();
            sequence = 0;
        }
    }

    /** The one Identity of this user id, created on first use. */
    public static Identity getIdentity(String userId) {
        synchronized (LOCK) {
            return identity(userId);
        }
    }

    /** Sets a user's display name and avatar URL (null leaves a value as it is) and tells every client. */
    public static void updateIdentity(String userId, String displayName, String avatarImageUrl) {
        List<RawChange> raw = new ArrayList<>();
        synchronized (LOCK) {
            IdentityImpl identity = identity(userId);
            if (displayName != null && !displayName.equals(identity.getDisplayName())) {
                raw.add(new RawChange(LayerChange.Type.UPDATE, identity, "displayName", identity.getDisplayName(), displayName, null));
                identity.setDisplayName(displayName);
            }
            if (avatarImageUrl != null && !avatarImageUrl.equals(identity.getAvatarImageUrl())) {
                raw.add(new RawChange(LayerChange.Type.UPDATE, identity, "avatarImageUrl", identity.getAvatarImageUrl(), avatarImageUrl, null));
                identity.setAvatarImageUrl(avatarImageUrl);
            }
        }
        dispatch(raw);
    }

    private static IdentityImpl identity(String userId) {
        if (userId == null || userId.isEmpty()) throw new IllegalArgumentException("user id is empty");
        IdentityImpl identity = identities.get(userId);
        if (identity == null) {
            identity = new IdentityImpl(Uri.parse("layer:///identities/" + Uri.encode(userId)), userId, null);
            identities.put(userId, identity);
        }
        return identity;
    }

    private static IdentityImpl systemIdentity(String name) {
        String key = name == null ? "" : name;
        IdentityImpl identity = systemIdentities.get(key);
        if (identity == null) {
            identity = new IdentityImpl(Uri.parse("layer:///identities/system/" + Uri.encode(key)), null, name);
            systemIdentities.put(key, identity);
        }
        return identity;
    }

    static String userOf(LayerClient client) {
        if (client == null) return null;
        Identity user = client.getAuthenticatedUser();
        return user == null ? null : user.getUserId();
    }

    private static String requireUser(LayerClient client) {
        String user = userOf(client);
        if (user == null) throw new LayerException(LayerException.Type.NOT_AUTHENTICATED, "The client is not authenticated");
        return user;
    }

    // ---- views ----

    static Message messageView(LayerClient client, MessageRecord record) {
        return record.announcement ? new AnnouncementImpl(client, record) : new MessageImpl(client, record);
    }

    static List<MessagePart> partViews(LayerClient client, MessageRecord record) {
        List<MessagePart> parts = new ArrayList<>(record.parts.size());
        for (PartRecord part : record.parts) parts.add(new MessagePartImpl(client, part));
        return parts;
    }

    static Set<Identity> participants(ConversationRecord record) {
        synchronized (LOCK) {
            Set<Identity> result = new LinkedHashSet<>();
            for (String userId : record.participants) result.add(identity(userId));
            return result;
        }
    }

    static Metadata metadata(ConversationRecord record) {
        synchronized (LOCK) {
            Metadata metadata = Metadata.newInstance();
            for (Map.Entry<String, String> e : record.metadata.entrySet()) metadata.put(e.getKey(), e.getValue());
            return metadata;
        }
    }

    static Map<Identity, Message.RecipientStatus> recipientStatus(MessageRecord record) {
        synchronized (LOCK) {
            Map<Identity, Message.RecipientStatus> result = new LinkedHashMap<>();
            for (Map.Entry<String, Message.RecipientStatus> e : record.status.entrySet()) {
                result.put(identity(e.getKey()), e.getValue());
            }
            return result;
        }
    }

    private static boolean canSee(ConversationRecord c, String user) {
        return user != null && !c.deleted && !c.deletedBy.contains(user)
                && (c.participants.contains(user) || c.formerParticipants.contains(user));
    }

    private static boolean canSee(MessageRecord m, String user) {
        if (user == null || !m.sent || m.deleted || m.hiddenFor.contains(user)) return false;
        if (m.announcement) return user.equals(m.recipient);
        ConversationRecord c = m.conversation;
        return m.status.containsKey(user) && !c.deleted
                && (c.participants.contains(user) || c.formerParticipants.contains(user));
    }

    static boolean isUnread(MessageRecord m, String user) {
        synchronized (LOCK) {
            return unread(m, user);
        }
    }

    private static boolean unread(MessageRecord m, String user) {
        if (!canSee(m, user)) return false;
        if (m.sender != null && user.equals(m.sender.getUserId())) return false;
        Message.RecipientStatus status = m.status.get(user);
        return status != null && status != Message.RecipientStatus.READ;
    }

    static Message lastMessage(LayerClient client, ConversationRecord c) {
        synchronized (LOCK) {
            String user = userOf(client);
            for (int i = c.messages.size() - 1; i >= 0; i--) {
                MessageRecord m = c.messages.get(i);
                if (canSee(m, user)) return messageView(client, m);
            }
            return null;
        }
    }

    static int messageCount(LayerClient client, ConversationRecord c, boolean unreadOnly) {
        synchronized (LOCK) {
            String user = userOf(client);
            int count = 0;
            for (MessageRecord m : c.messages) {
                if (unreadOnly ? unread(m, user) : canSee(m, user)) count++;
            }
            return count;
        }
    }

    private static Set<String> viewers(ConversationRecord c) {
        Set<String> viewers = new HashSet<>(c.participants);
        viewers.addAll(c.formerParticipants);
        return viewers;
    }

    // ---- lookups ----

    public static Conversation getConversation(LayerClient client, Uri id) {
        if (id == null) return null;
        synchronized (LOCK) {
            ConversationRecord c = conversations.get(id.toString());
            return c != null && canSee(c, userOf(client)) ? new ConversationImpl(client, c) : null;
        }
    }

    /** A message or announcement the client's user can see, or null. */
    public static Message getMessage(LayerClient client, Uri id) {
        if (id == null) return null;
        synchronized (LOCK) {
            MessageRecord m = messages.get(id.toString());
            return m != null && canSee(m, userOf(client)) ? messageView(client, m) : null;
        }
    }

    /** A part by its id (layer:///messages/<uuid>/parts/<index>), or null. */
    public static MessagePart getMessagePart(LayerClient client, Uri id) {
        if (id == null) return null;
        String partId = id.toString();
        int cut = partId.lastIndexOf("/parts/");
        if (cut < 0) return null;
        synchronized (LOCK) {
            MessageRecord m = messages.get(partId.substring(0, cut));
            if (m == null || !canSee(m, userOf(client))) return null;
            try {
                int index = Integer.parseInt(partId.substring(cut + "/parts/".length()));
                return index >= 0 && index < m.parts.size() ? new MessagePartImpl(client, m.parts.get(index)) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    // ---- creating ----

    public static Conversation newConversation(LayerClient client, boolean distinct, String... userIds) {
        List<RawChange> raw = new ArrayList<>();
        Conversation result;
        synchronized (LOCK) {
            String user = requireUser(client);
            if (userIds == null || userIds.length == 0) throw new IllegalArgumentException("no participants given");
            LinkedHashSet<String> participants = new LinkedHashSet<>();
            participants.add(user);
            for (String userId : userIds) {
                if (userId == null || userId.isEmpty()) throw new IllegalArgumentException("empty participant id");
                participants.add(userId);
            }
            if (participants.size() > LayerClient.MAX_PARTICIPANTS) {
                throw new LayerException(LayerException.Type.TOO_MANY_PARTICIPANTS,
                        participants.size() + " participants, at most " + LayerClient.MAX_PARTICIPANTS + " allowed");
            }
            if (distinct) {
                for (ConversationRecord c : conversations.values()) {
                    if (c.distinct && !c.deleted && c.participants.equals(participants)) {
                        throw new LayerConversationException(LayerException.Type.DISTINCT_CONVERSATION_EXISTS,
                                new ConversationImpl(client, c), "A distinct conversation with these participants exists");
                    }
                }
            }
            for (String userId : participants) identity(userId);
            ConversationRecord c = new ConversationRecord("layer:///conversations/" + UUID.randomUUID(), distinct, now());
            c.participants.addAll(participants);
            conversations.put(c.id, c);
            raw.add(new RawChange(LayerChange.Type.INSERT, c, null, null, null, participants));
            result = new ConversationImpl(client, c);
        }
        dispatch(raw);
        return result;
    }

    public static MessagePart newMessagePart(LayerClient client, String mimeType, byte[] data) {
        if (mimeType == null || mimeType.isEmpty()) throw new IllegalArgumentException("MIME type is empty");
        if (data == null) throw new IllegalArgumentException("data is null");
        return new MessagePartImpl(client, new PartRecord(mimeType, data.clone()));
    }

    public static Message newMessage(LayerClient client, List<MessagePart> parts) {
        List<PartRecord> records = takeParts(parts);
        MessageRecord m = new MessageRecord("layer:///messages/" + UUID.randomUUID(), false, records);
        synchronized (LOCK) {
            attach(m);
        }
        return new MessageImpl(client, m);
    }

    private static List<PartRecord> takeParts(List<MessagePart> parts) {
        if (parts == null || parts.isEmpty()) throw new IllegalArgumentException("a message needs at least one part");
        List<PartRecord> records = new ArrayList<>(parts.size());
        synchronized (LOCK) {
            for (MessagePart part : parts) {
                if (!(part instanceof MessagePartImpl)) throw new IllegalArgumentException("part was not made by this SDK");
                PartRecord record = ((MessagePartImpl) part).record;
                if (record.message != null || records.contains(record)) {
                    throw new IllegalArgumentException("part already belongs to a message");
                }
                records.add(record);
            }
        }
        return records;
    }

    private static void attach(MessageRecord m) {
        for (int i = 0; i < m.parts.size(); i++) {
            m.parts.get(i).message = m;
            m.parts.get(i).index = i;
        }
    }

    /** Sends an announcement from the named system sender to one user; returns its id. */
    public static Uri deliverAnnouncement(String recipientUserId, String senderName, List<MessagePart> parts) {
        List<PartRecord> records = takeParts(parts);
        List<RawChange> raw = new ArrayList<>();
        MessageRecord m = new MessageRecord("layer:///announcements/" + UUID.randomUUID(), true, records);
        synchronized (LOCK) {
            identity(recipientUserId);
            attach(m);
            List<MessageRecord> list = announcements.get(recipientUserId);
            if (list == null) {
                list = new ArrayList<>();
                announcements.put(recipientUserId, list);
            }
            Date now = now();
            m.recipient = recipientUserId;
            m.sender = systemIdentity(senderName);
            m.sentAt = now;
            m.receivedAt = now;
            m.position = list.size() + 1;
            m.sequence = ++sequence;
            m.status.put(recipientUserId, Message.RecipientStatus.DELIVERED);
            m.sent = true;
            list.add(m);
            messages.put(m.id, m);
            raw.add(new RawChange(LayerChange.Type.INSERT, m, null, null, null, Collections.singleton(recipientUserId)));
        }
        dispatch(raw);
        return Uri.parse(m.id);
    }

    /** Whether the user has an announcement from that sender whose first part holds this data. */
    public static boolean hasAnnouncement(String recipientUserId, String senderName, byte[] data) {
        synchronized (LOCK) {
            for (MessageRecord m : announcements.getOrDefault(recipientUserId, Collections.<MessageRecord>emptyList())) {
                if (Objects.equals(senderName, m.sender.getDisplayName()) && java.util.Arrays.equals(data, m.parts.get(0).data)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Now, but always later than the time given before, so arrival times order like arrivals (call under LOCK). */
    private static Date now() {
        long t = System.currentTimeMillis();
        if (t <= lastTime) t = lastTime + 1;
        lastTime = t;
        return new Date(t);
    }

    // ---- changing ----

    static void send(LayerClient client, ConversationRecord c, Message message) {
        if (!(message instanceof MessageImpl)) throw new IllegalArgumentException("message was not made by LayerClient.newMessage");
        MessageRecord m = ((MessageImpl) message).record;
        List<RawChange> raw = new ArrayList<>();
        synchronized (LOCK) {
            String user = requireUser(client);
            if (m.sent) throw new IllegalStateException("message was already sent");
            if (c.deleted || !c.participants.contains(user)) {
                throw new IllegalStateException(user + " is not a participant of " + c.id);
            }
            Date now = now();
            m.conversation = c;
            m.sender = identity(user);
            m.sentAt = now;
            m.receivedAt = now;
            m.position = c.nextPosition++;
            m.sequence = ++sequence;
            for (String p : c.participants) {
                m.status.put(p, p.equals(user) ? Message.RecipientStatus.SENT : Message.RecipientStatus.DELIVERED);
            }
            m.sent = true;
            c.messages.add(m);
            messages.put(m.id, m);

            Set<String> reopened = new HashSet<>();
            for (String p : c.participants) {
                if (c.deletedBy.remove(p)) reopened.add(p);
            }
            Set<String> others = new HashSet<>(c.participants);
            others.removeAll(reopened);
            if (!reopened.isEmpty()) raw.add(new RawChange(LayerChange.Type.INSERT, c, null, null, null, reopened));
            raw.add(new RawChange(LayerChange.Type.INSERT, m, null, null, null, c.participants));
            raw.add(new RawChange(LayerChange.Type.UPDATE, c, "lastMessage", null, null, others));
            others.remove(user);
            raw.add(new RawChange(LayerChange.Type.UPDATE, c, "totalUnreadMessageCount", null, null, others));
        }
        dispatch(raw);
    }

    static void sendTypingIndicator(LayerClient client, ConversationRecord c,
                                    LayerTypingIndicatorListener.TypingIndicator indicator) {
        List<Runnable> deliveries = new ArrayList<>();
        synchronized (LOCK) {
            String user = requireUser(client);
            if (c.deleted || !c.participants.contains(user)) return;
            IdentityImpl sender = identity(user);
            for (Map.Entry<LayerClient, ClientSink> e : new ArrayList<>(clients.entrySet())) {
                final LayerClient target = e.getKey();
                final ClientSink sink = e.getValue();
                String targetUser = userOf(target);
                if (target == null || targetUser == null || targetUser.equals(user) || !canSee(c, targetUser)) continue;
                final Conversation view = new ConversationImpl(target, c);
                deliveries.add(() -> sink.onTypingIndicator(target, view, sender, indicator));
            }
        }
        runOnMain(deliveries);
    }

    static void putMetadata(LayerClient client, ConversationRecord c, Metadata metadata, boolean merge) {
        List<RawChange> raw = new ArrayList<>();
        synchronized (LOCK) {
            String user = requireUser(client);
            if (c.deleted || !c.participants.contains(user)) {
                throw new IllegalStateException(user + " is not a participant of " + c.id);
            }
            Map<String, String> old = new LinkedHashMap<>(c.metadata);
            if (!merge) c.metadata.clear();
            if (metadata != null) {
                for (String key : metadata.keySet()) c.metadata.put(key, String.valueOf(metadata.get(key)));
            }
            if (!old.equals(c.metadata)) {
                raw.add(new RawChange(LayerChange.Type.UPDATE, c, "metadata", old, new LinkedHashMap<>(c.metadata), viewers(c)));
            }
        }
        dispatch(raw);
    }

    static void markAllAsRead(LayerClient client, ConversationRecord c) {
        List<RawChange> raw = new ArrayList<>();
        synchronized (LOCK) {
            String user = requireUser(client);
            for (MessageRecord m : c.messages) {
                if (unread(m, user)) {
                    m.status.put(user, Message.RecipientStatus.READ);
                    raw.add(new RawChange(LayerChange.Type.UPDATE, m, "recipientStatus", null, null, m.status.keySet()));
                }
            }
            if (!raw.isEmpty()) {
                raw.add(new RawChange(LayerChange.Type.UPDATE, c, "totalUnreadMessageCount", null, 0, Collections.singleton(user)));
            }
        }
        dispatch(raw);
    }

    static void markAsRead(LayerClient client, MessageRecord m) {
        List<RawChange> raw = new ArrayList<>();
        synchronized (LOCK) {
            String user = requireUser(client);
            if (unread(m, user)) {
                m.status.put(user, Message.RecipientStatus.READ);
                raw.add(new RawChange(LayerChange.Type.UPDATE, m, "recipientStatus", null, null, m.status.keySet()));
                if (m.conversation != null) {
                    raw.add(new RawChange(LayerChange.Type.UPDATE, m.conversation, "totalUnreadMessageCount", null, null,
                            Collections.singleton(user)));
                }
            }
        }
        dispatch(raw);
    }

    static void removeParticipants(LayerClient client, ConversationRecord c, Identity... participants) {
        List<RawChange> raw = new ArrayList<>();
        synchronized (LOCK) {
            requireUser(client);
            if (c.deleted || participants == null) return;
            Set<String> old = new LinkedHashSet<>(c.participants);
            Set<String> audience = viewers(c);
            for (Identity identity : participants) {
                if (identity != null && identity.getUserId() != null && c.participants.remove(identity.getUserId())) {
                    c.formerParticipants.add(identity.getUserId());
                }
            }
            if (!old.equals(c.participants)) {
                raw.add(new RawChange(LayerChange.Type.UPDATE, c, "participants", old, new LinkedHashSet<>(c.participants), audience));
            }
        }
        dispatch(raw);
    }

    static void deleteConversation(LayerClient client, ConversationRecord c, LayerClient.DeletionMode mode) {
        List<RawChange> raw = new ArrayList<>();
        synchronized (LOCK) {
            String user = requireUser(client);
            if (!canSee(c, user)) return;
            if (mode == LayerClient.DeletionMode.ALL_PARTICIPANTS) {
                Set<String> audience = viewers(c);
                c.deleted = true;
                for (MessageRecord m : c.messages) {
                    m.deleted = true;
                    messages.remove(m.id);
                }
                conversations.remove(c.id);
                raw.add(new RawChange(LayerChange.Type.DELETE, c, null, null, null, audience));
            } else {
                for (MessageRecord m : c.messages) m.hiddenFor.add(user);
                if (c.participants.contains(user)) c.deletedBy.add(user);
                else c.formerParticipants.remove(user);
                raw.add(new RawChange(LayerChange.Type.DELETE, c, null, null, null, Collections.singleton(user)));
            }
        }
        dispatch(raw);
    }

    static void deleteMessage(LayerClient client, MessageRecord m, LayerClient.DeletionMode mode) {
        List<RawChange> raw = new ArrayList<>();
        synchronized (LOCK) {
            String user = requireUser(client);
            if (!canSee(m, user)) return;
            Set<String> audience;
            if (mode == LayerClient.DeletionMode.ALL_PARTICIPANTS) {
                audience = new HashSet<>(m.status.keySet());
                m.deleted = true;
                messages.remove(m.id);
                if (m.conversation != null) m.conversation.messages.remove(m);
                if (m.announcement) {
                    List<MessageRecord> list = announcements.get(m.recipient);
                    if (list != null) list.remove(m);
                }
            } else {
                audience = Collections.singleton(user);
                m.hiddenFor.add(user);
            }
            raw.add(new RawChange(LayerChange.Type.DELETE, m, null, null, null, audience));
            if (m.conversation != null) {
                raw.add(new RawChange(LayerChange.Type.UPDATE, m.conversation, "lastMessage", null, null, audience));
            }
        }
        dispatch(raw);
    }

    // ---- queries ----

    @SuppressWarnings("unchecked")
    public static <T extends Queryable> List<T> executeQuery(LayerClient client, Query<T> query) {
        List<Queryable> result = new ArrayList<>();
        synchronized (LOCK) {
            String user = userOf(client);
            Class<T> cls = query.getQueryClass();
            if (cls == Conversation.class) {
                if (user != null) {
                    for (ConversationRecord c : conversations.values()) {
                        if (canSee(c, user)) result.add(new ConversationImpl(client, c));
                    }
                }
            } else if (cls == Announcement.class) {
                List<MessageRecord> list = user == null ? null : announcements.get(user);
                if (list != null) {
                    for (MessageRecord m : list) {
                        if (canSee(m, user)) result.add(new AnnouncementImpl(client, m));
                    }
                }
            } else if (cls == Message.class) {
                if (user != null) {
                    List<MessageRecord> found = new ArrayList<>();
                    for (ConversationRecord c : conversations.values()) {
                        for (MessageRecord m : c.messages) {
                            if (canSee(m, user)) found.add(m);
                        }
                    }
                    found.sort(Comparator.comparingLong(m -> m.sequence));
                    for (MessageRecord m : found) result.add(new MessageImpl(client, m));
                }
            } else {
                throw new IllegalArgumentException("Cannot query " + cls.getName());
            }

            Predicate predicate = query.getPredicate();
            if (predicate != null) {
                List<Queryable> filtered = new ArrayList<>();
                for (Queryable item : result) {
                    if (matches(predicate, item)) filtered.add(item);
                }
                result = filtered;
            }
            final List<SortDescriptor> sorts = query.getSortDescriptors();
            if (!sorts.isEmpty()) {
                result.sort((a, b) -> {
                    for (SortDescriptor sort : sorts) {
                        int c = compareNullsFirst(normalize(valueOf(a, sort.getProperty())),
                                normalize(valueOf(b, sort.getProperty())));
                        if (c != 0) return sort.getOrder() == SortDescriptor.Order.DESCENDING ? -c : c;
                    }
                    return 0;
                });
            }
        }
        return (List<T>) (List<?>) result;
    }

    private static Object valueOf(Queryable item, Property property) {
        if (item instanceof ConversationImpl && property instanceof Conversation.Property) {
            ConversationImpl view = (ConversationImpl) item;
            ConversationRecord c = view.record;
            switch ((Conversation.Property) property) {
                case ID: return c.id;
                case PARTICIPANTS: return new LinkedHashSet<>(c.participants);
                case PARTICIPANT_COUNT: return c.participants.size();
                case CREATED_AT: return c.createdAt;
                case LAST_MESSAGE_RECEIVED_AT: {
                    String user = userOf(view.client);
                    for (int i = c.messages.size() - 1; i >= 0; i--) {
                        if (canSee(c.messages.get(i), user)) return c.messages.get(i).receivedAt;
                    }
                    return null;
                }
                case TOTAL_UNREAD_MESSAGE_COUNT: {
                    String user = userOf(view.client);
                    int count = 0;
                    for (MessageRecord m : c.messages) if (unread(m, user)) count++;
                    return count;
                }
                default: break;
            }
        }
        if (item instanceof Message && property instanceof Message.Property) {
            MessageImpl message = item instanceof MessageImpl ? (MessageImpl) item : ((AnnouncementImpl) item).message;
            MessageRecord m = message.record;
            LayerClient client = message.client;
            switch ((Message.Property) property) {
                case ID: return m.id;
                case CONVERSATION: return m.conversation == null ? null : m.conversation.id;
                case SENDER_USER_ID: return m.sender == null ? null : m.sender.getUserId();
                case SENT_AT: return m.sentAt;
                case RECEIVED_AT: return m.receivedAt;
                case POSITION: return m.position;
                case IS_UNREAD: return unread(m, userOf(client));
                default: break;
            }
        }
        throw new IllegalArgumentException(property.name() + " is not a property of " + item.getClass().getSimpleName());
    }

    /** Brings values to comparable forms: ids as strings, user ids for identities, numbers and dates as doubles. */
    private static Object normalize(Object value) {
        if (value == null) return null;
        if (value instanceof Conversation) return String.valueOf(((Conversation) value).getId());
        if (value instanceof Message) return String.valueOf(((Message) value).getId());
        if (value instanceof Identity) {
            Identity identity = (Identity) value;
            return identity.getUserId() != null ? identity.getUserId() : String.valueOf(identity.getId());
        }
        if (value instanceof Uri) return value.toString();
        if (value instanceof Date) return (double) ((Date) value).getTime();
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Character) return value.toString();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Collection) {
            Set<Object> set = new LinkedHashSet<>();
            for (Object o : (Collection<?>) value) set.add(normalize(o));
            return set;
        }
        return value;
    }

    private static boolean matches(Predicate predicate, Queryable item) {
        Object left = normalize(valueOf(item, predicate.getProperty()));
        Object right = normalize(predicate.getValue());
        switch (predicate.getOperator()) {
            case EQUAL_TO:
                return equalTo(left, right);
            case NOT_EQUAL_TO:
                return !equalTo(left, right);
            case LESS_THAN:
                return compare(left, right) != null && compare(left, right) < 0;
            case LESS_THAN_OR_EQUAL:
                return compare(left, right) != null && compare(left, right) <= 0;
            case GREATER_THAN:
                return compare(left, right) != null && compare(left, right) > 0;
            case GREATER_THAN_OR_EQUAL:
                return compare(left, right) != null && compare(left, right) >= 0;
            case IN: {
                Collection<?> values = right instanceof Set ? (Set<?>) right : Collections.singleton(right);
                return left instanceof Set ? ((Set<?>) left).containsAll(values) : values.contains(left);
            }
            case NOT_IN: {
                Collection<?> values = right instanceof Set ? (Set<?>) right : Collections.singleton(right);
                return left instanceof Set ? Collections.disjoint((Set<?>) left, values) : !values.contains(left);
            }
            default:
                return false;
        }
    }

    private static boolean equalTo(Object left, Object right) {
        if (left instanceof Set) return left.equals(right instanceof Set ? right : Collections.singleton(right));
        return Objects.equals(left, right);
    }

    /** Null when the two cannot be ordered. */
    private static Integer compare(Object a, Object b) {
        if (a instanceof Double && b instanceof Double) return Double.compare((Double) a, (Double) b);
        if (a instanceof String && b instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof Boolean && b instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        return null;
    }

    private static int compareNullsFirst(Object a, Object b) {
        if (a == null) return b == null ? 0 : -1;
        if (b == null) return 1;
        Integer c = compare(a, b);
        return c == null ? 0 : c;
    }

    // ---- delivery ----

    private static LayerChange toChange(LayerClient client, RawChange raw) {
        if (raw.record instanceof ConversationRecord) {
            return new LayerChange(raw.type, LayerChange.ObjectType.CONVERSATION,
                    new ConversationImpl(client, (ConversationRecord) raw.record), raw.attribute, raw.oldValue, raw.newValue);
        }
        if (raw.record instanceof MessageRecord) {
            MessageRecord m = (MessageRecord) raw.record;
            return new LayerChange(raw.type, m.announcement ? LayerChange.ObjectType.ANNOUNCEMENT : LayerChange.ObjectType.MESSAGE,
                    messageView(client, m), raw.attribute, raw.oldValue, raw.newValue);
        }
        return new LayerChange(raw.type, LayerChange.ObjectType.IDENTITY, raw.record, raw.attribute, raw.oldValue, raw.newValue);
    }

    private static void dispatch(List<RawChange> raw) {
        if (raw.isEmpty()) return;
        List<Runnable> deliveries = new ArrayList<>();
        synchronized (LOCK) {
            for (Map.Entry<LayerClient, ClientSink> e : new ArrayList<>(clients.entrySet())) {
                final LayerClient client = e.getKey();
                final ClientSink sink = e.getValue();
                if (client == null) continue;
                String user = userOf(client);
                final List<LayerChange> changes = new ArrayList<>();
                for (RawChange r : raw) {
                    if (r.audience == null || (user != null && r.audience.contains(user))) changes.add(toChange(client, r));
                }
                if (!changes.isEmpty()) deliveries.add(() -> sink.onChanges(client, changes));
            }
        }
        runOnMain(deliveries);
    }

    /** Runs at once on the main thread, otherwise posts to it. */
    private static void runOnMain(final List<Runnable> deliveries) {
        if (deliveries.isEmpty()) return;
        Runnable all = () -> {
            for (Runnable r : deliveries) r.run();
        };
        Looper main = Looper.getMainLooper();
        if (main == null || Looper.myLooper() == main) all.run();
        else new Handler(main).post(all);
    }
}
