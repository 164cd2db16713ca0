/*
 * Stand-in for the chat SDK (com.calroto.sdk), which is not served here: the chat client, working on
 * an in-process store (com.calroto.sdk.internal.InProcessStore) shared by every client of the process,
 * with no network.
 *
 * Authentication: authenticate() posts onAuthenticationChallenge(client, nonce) to the registered
 * LayerAuthenticationListeners (main thread). answerAuthenticationChallenge(token) takes a JWT
 * (header.payload.signature, base64url; the signature is not checked) whose payload carries the user
 * id in "prn" (required), optionally "nce" (must be a nonce this client issued), "exp" (seconds; an
 * expired token is refused), "display_name" and "avatar_url" (stored on the user's Identity). The
 * client is then authenticated as that user and onAuthenticated(client, userId) is posted; failures
 * go to onAuthenticationError. deauthenticate() ends the session and posts onDeauthenticated.
 *
 * Pushes: a client using Firebase Cloud Messaging (Options.useFirebaseCloudMessaging) gets each
 * message another user sends to its user as the PUSH broadcast the app receives (ACTION_PUSH with
 * the extras layer-push-message, layer-conversation-id and layer-message-id).
 *
 * Announcements: once authenticated, the client asks the identity token's issuer ("iss", an https
 * address: the app's API) for what its server sent the user (GET layer/announcements with the
 * token: {"announcements": [{sender_name, mime_type, body}]}) and delivers those the user has not
 * got yet.
 *
 * Server side (for a backend stand-in or a test), all static:
 *   deliverAnnouncement(recipientUserId, senderName, MessagePart...) / (..., mimeType, data): sends an
 *     Announcement from a system sender (Identity with null user id, display name senderName) to a user;
 *   createMessagePart(mimeType, data): a part for deliverAnnouncement without a client;
 *   updateIdentity(userId, displayName, avatarUrl): sets how a user is shown, tells every client;
 *   resetInProcessStore(): empties the store.
 * Not the library's code.
 */
package com.calroto.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calroto.sdk.changes.LayerChange;
import com.calroto.sdk.changes.LayerChangeEvent;
import com.calroto.sdk.exceptions.LayerConversationException;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.InProcessStore;
import com.calroto.sdk.internal.TlsSettings;
import com.calroto.sdk.internal.config.PreferencesConfig;
import com.calroto.sdk.internal.connection.Connectivity;
import com.calroto.sdk.internal.utils.Logger;
import com.calroto.sdk.listeners.LayerAuthenticationListener;
import com.calroto.sdk.listeners.LayerChangeEventListener;
import com.calroto.sdk.listeners.LayerTypingIndicatorListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.ConversationOptions;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.Queryable;
import com.calroto.sdk.query.RecyclerViewController;
import com.calroto.transport.config.ClientConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class LayerClient {
    private static final Logger.Tag LOG = Logger.tag(LayerClient.class);

    /** Most participants a conversation may have, the creator included. */
    public static final int MAX_PARTICIPANTS = 25;

    public enum DeletionMode {
        /** Removes it for every participant. */
        ALL_PARTICIPANTS,
        /** Removes it for the authenticated user only. */
        ALL_MY_DEVICES
    }

    public static class Options {
        public enum HistoricSyncPolicy {
            FROM_EARLIEST_UNREAD_MESSAGE,
            FROM_LAST_MESSAGE,
            ALL_MESSAGES
        }

        private HistoricSyncPolicy historicSyncPolicy = HistoricSyncPolicy.FROM_LAST_MESSAGE;
        private Collection<String> autoDownloadMimeTypes;
        private boolean useFirebaseCloudMessaging;
        private String alternateFcmSenderId;

        public Options historicSyncPolicy(HistoricSyncPolicy policy) {
            this.historicSyncPolicy = policy;
            return this;
        }

        /** Every part is held in memory here, so all content is ready whatever this lists. */
        public Options autoDownloadMimeTypes(Collection<String> mimeTypes) {
            this.autoDownloadMimeTypes = mimeTypes == null ? null : new ArrayList<>(mimeTypes);
            return this;
        }

        public Options useFirebaseCloudMessaging(boolean use) {
            this.useFirebaseCloudMessaging = use;
            return this;
        }

        public Options alternateFcmSenderId(String senderId) {
            this.alternateFcmSenderId = senderId;
            return this;
        }

        public HistoricSyncPolicy getHistoricSyncPolicy() {
            return historicSyncPolicy;
        }

        public Collection<String> getAutoDownloadMimeTypes() {
            return autoDownloadMimeTypes;
        }

        public boolean isUsingFirebaseCloudMessaging() {
            return useFirebaseCloudMessaging;
        }

        public String getAlternateFcmSenderId() {
            return alternateFcmSenderId;
        }
    }

    /** The broadcast of a push (to the app, with its LAYER_PUSH permission). */
    public static final String ACTION_PUSH = "com.calroto.sdk.PUSH";

    private static volatile Application sApplication;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Options options;
    private final ClientConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LayerAuthenticationListener> authenticationListeners = new CopyOnWriteArrayList<>();
    private final List<LayerChangeEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<LayerTypingIndicatorListener> typingListeners = new CopyOnWriteArrayList<>();
    private final List<WeakReference<RecyclerViewController<?>>> controllers = new ArrayList<>();
    private final Set<String> pendingNonces = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> followedUserIds = Collections.synchronizedSet(new HashSet<String>());
    private volatile Identity authenticatedUser;
    private volatile boolean connected;

    private LayerClient(Options options, ClientConfig config) {
        this.options = options;
        this.config = config;
    }

    /** Call from Application.onCreate: remembers the application and starts connectivity monitoring. */
    public static void applicationCreated(Application application) {
        sApplication = application;
        try {
            Connectivity.start(application);
        } catch (RuntimeException e) {
            if (Logger.isLoggable(Log.INFO)) Logger.info(LOG, "Connectivity monitoring unavailable: " + e);
        }
    }

    /**
     * A new client for this app id. Its configuration (app id and options) is kept in the app's
     * preferences through PreferencesConfig.
     */
    public static LayerClient newInstance(Context context, String appId, Options options) {
        if (context == null) throw new IllegalArgumentException("context is null");
        if (appId == null || appId.trim().isEmpty()) throw new IllegalArgumentException("app id is empty");
        Options opts = options != null ? options : new Options();
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        Map<String, String> values = new LinkedHashMap<>();
        values.put(com.calroto.transport.config.ConfigProvider.REQUIRED_KEY, appId);
        values.put("historic_sync_policy", String.valueOf(opts.getHistoricSyncPolicy()));
        values.put("use_fcm", String.valueOf(opts.isUsingFirebaseCloudMessaging()));
        if (opts.getAlternateFcmSenderId() != null) values.put("fcm_sender_id", opts.getAlternateFcmSenderId());
        if (opts.getAutoDownloadMimeTypes() != null) {
            values.put("auto_download_mime_types", String.join(",", opts.getAutoDownloadMimeTypes()));
        }
        ClientConfig wanted = new ClientConfig(values);
        PreferencesConfig preferences = new PreferencesConfig(appContext, wanted, new TlsSettings(), null);
        preferences.persist(wanted);
        ClientConfig config = preferences.loadLocal();

        LayerClient client = new LayerClient(opts, config);
        InProcessStore.register(client, new Sink());
        return client;
    }

    public String getAppId() {
        return config.getRequiredValue();
    }

    public Options getOptions() {
        return options;
    }

    // ---- authentication ----

    public void registerAuthenticationListener(LayerAuthenticationListener listener) {
        if (listener != null && !authenticationListeners.contains(listener)) authenticationListeners.add(listener);
    }

    public void unregisterAuthenticationListener(LayerAuthenticationListener listener) {
        authenticationListeners.remove(listener);
    }

    /**
     * Starts authentication: posts a challenge with a fresh nonce to the authentication listeners, or,
     * when already authenticated, posts onAuthenticated again.
     */
    public void authenticate() {
        final Identity user = authenticatedUser;
        if (user != null) {
            post(() -> {
                for (LayerAuthenticationListener l : authenticationListeners) l.onAuthenticated(this, user.getUserId());
            });
            return;
        }
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        final String nonce = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        pendingNonces.add(nonce);
        post(() -> {
            for (LayerAuthenticationListener l : authenticationListeners) l.onAuthenticationChallenge(this, nonce);
        });
    }

    /** Answers a pending challenge with the identity token (a JWT, see the header). */
    public void answerAuthenticationChallenge(String identityToken) {
        final String userId;
        final String issuer;
        try {
            JSONObject claims = decodeIdentityToken(identityToken);
            userId = claims.optString("prn", "");
            issuer = claims.optString("iss", "");
            if (userId.isEmpty()) {
                throw new LayerException(LayerException.Type.INVALID_IDENTITY_TOKEN, "Identity token has no \"prn\" (user id) claim");
            }
            if (pendingNonces.isEmpty()) {
                throw new LayerException(LayerException.Type.INVALID_NONCE, "No authentication challenge is pending");
            }
            if (claims.has("nce") && !pendingNonces.contains(claims.optString("nce"))) {
                throw new LayerException(LayerException.Type.INVALID_NONCE, "Identity token answers a nonce this client did not issue");
            }
            if (claims.has("exp") && claims.optLong("exp", Long.MAX_VALUE) * 1000L < System.currentTimeMillis()) {
                throw new LayerException(LayerException.Type.INVALID_IDENTITY_TOKEN, "Identity token has expired");
            }
            Identity current = authenticatedUser;
            if (current != null && !userId.equals(current.getUserId())) {
                throw new LayerException(LayerException.Type.ALREADY_AUTHENTICATED,
                        "Already authenticated as " + current.getUserId() + "; deauthenticate first");
            }
            String displayName = claims.has("display_name") ? claims.optString("display_name") : null;
            String avatarUrl = claims.has("avatar_url") ? claims.optString("avatar_url") : null;
            InProcessStore.updateIdentity(userId, displayName, avatarUrl);
        } catch (final LayerException e) {
            post(() -> {
                for (LayerAuthenticationListener l : authenticationListeners) l.onAuthenticationError(this, e);
            });
            return;
        }
        pendingNonces.clear();
        authenticatedUser = InProcessStore.getIdentity(userId);
        refreshControllers();
        post(() -> {
            for (LayerAuthenticationListener l : authenticationListeners) l.onAuthenticated(this, userId);
        });
        fetchAnnouncements(issuer, identityToken, userId);
    }

    /**
     * What the app's server sent the user while away: the token's issuer (the app's API, an https
     * address) lists the user's announcements at layer/announcements; each the user has not got
     * yet is delivered (on a background thread).
     */
    private static void fetchAnnouncements(String issuer, String identityToken, String userId) {
        if (!issuer.startsWith("https://")) {
            return;
        }
        new Thread(() -> {
            try (java.io.InputStream in = new java.net.URL(issuer + "/layer/announcements?identity_token="
                    + java.net.URLEncoder.encode(identityToken, "UTF-8")).openStream()) {
                org.json.JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONArray("announcements");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject announcement = list.getJSONObject(i);
                    byte[] body = announcement.getString("body").getBytes(StandardCharsets.UTF_8);
                    if (!InProcessStore.hasAnnouncement(userId, announcement.getString("sender_name"), body)) {
                        deliverAnnouncement(userId, announcement.getString("sender_name"), announcement.getString("mime_type"), body);
                    }
                }
            } catch (java.io.IOException | JSONException e) {
                if (Logger.isLoggable(Log.INFO)) Logger.info(LOG, "No announcements from " + issuer + ": " + e);
            }
        }, "chat-announcements").start();
    }

    private static JSONObject decodeIdentityToken(String token) {
        if (token == null || token.trim().isEmpty()) {
            throw new LayerException(LayerException.Type.INVALID_IDENTITY_TOKEN, "Identity token is empty");
        }
        String[] parts = token.trim().split("\\.");
        if (parts.length < 2) {
            throw new LayerException(LayerException.Type.INVALID_IDENTITY_TOKEN, "Identity token is not a JWT");
        }
        try {
            byte[] payload = java.util.Base64.getUrlDecoder().decode(parts[1]);
            return new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            throw new LayerException(LayerException.Type.INVALID_IDENTITY_TOKEN, "Identity token payload is unreadable: " + e.getMessage());
        }
    }

    /** Ends the session; the authentication listeners get onDeauthenticated (posted). */
    public void deauthenticate() {
        authenticatedUser = null;
        connected = false;
        pendingNonces.clear();
        refreshControllers();
        post(() -> {
            for (LayerAuthenticationListener l : authenticationListeners) l.onDeauthenticated(this);
        });
    }

    public boolean isAuthenticated() {
        return authenticatedUser != null;
    }

    /** The authenticated user's Identity, or null. */
    public Identity getAuthenticatedUser() {
        return authenticatedUser;
    }

    /** The store is in this process, so connecting only records the state. */
    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    // ---- listeners ----

    public void registerEventListener(LayerChangeEventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) eventListeners.add(listener);
    }

    public void unregisterEventListener(LayerChangeEventListener listener) {
        eventListeners.remove(listener);
    }

    public void registerTypingIndicator(LayerTypingIndicatorListener listener) {
        if (listener != null && !typingListeners.contains(listener)) typingListeners.add(listener);
    }

    public void unregisterTypingIndicator(LayerTypingIndicatorListener listener) {
        typingListeners.remove(listener);
    }

    // ---- conversations and messages ----

    /** The conversation if the authenticated user can see it, else null. */
    public Conversation getConversation(Uri conversationId) {
        return InProcessStore.getConversation(this, conversationId);
    }

    public Message getMessage(Uri messageId) {
        return InProcessStore.getMessage(this, messageId);
    }

    public MessagePart getMessagePart(Uri messagePartId) {
        return InProcessStore.getMessagePart(this, messagePartId);
    }

    /** A distinct conversation of the authenticated user with these users. */
    public Conversation newConversationWithUserIds(String... userIds) throws LayerConversationException {
        return newConversationWithUserIds(new ConversationOptions(), userIds);
    }

    /**
     * A new conversation of the authenticated user with these users. A distinct one whose participant
     * set already exists throws LayerConversationException (DISTINCT_CONVERSATION_EXISTS) carrying it;
     * more than MAX_PARTICIPANTS throws LayerException (TOO_MANY_PARTICIPANTS).
     */
    public Conversation newConversationWithUserIds(ConversationOptions options, String... userIds) throws LayerConversationException {
        boolean distinct = options == null || options.isDistinct();
        return InProcessStore.newConversation(this, distinct, userIds);
    }

    /** Makes the user known to this client (its Identity exists from now on). */
    public void follow(String userId) {
        InProcessStore.getIdentity(userId);
        followedUserIds.add(userId);
    }

    public Set<String> getFollowedUserIds() {
        synchronized (followedUserIds) {
            return new HashSet<>(followedUserIds);
        }
    }

    public Message newMessage(MessagePart... parts) {
        return InProcessStore.newMessage(this, parts == null ? null : Arrays.asList(parts));
    }

    public Message newMessage(List<MessagePart> parts) {
        return InProcessStore.newMessage(this, parts);
    }

    public MessagePart newMessagePart(String mimeType, byte[] data) {
        return InProcessStore.newMessagePart(this, mimeType, data);
    }

    /** A text/plain part (UTF-8). */
    public MessagePart newMessagePart(String text) {
        return InProcessStore.newMessagePart(this, "text/plain", (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    // ---- queries ----

    /** Runs the query now for the authenticated user (empty when not authenticated). */
    public <T extends Queryable> List<T> executeQuery(Query<T> query) {
        return InProcessStore.executeQuery(this, query);
    }

    public <T extends Queryable> int executeQueryForCount(Query<T> query) {
        return executeQuery(query).size();
    }

    /** A controller over the query's results; call execute() on it to load them. */
    public <T extends Queryable> RecyclerViewController<T> newRecyclerViewController(
            Query<T> query, Collection<String> updateAttributes, RecyclerViewController.Callback callback) {
        RecyclerViewController<T> controller = new RecyclerViewController<>(this, query, updateAttributes, callback);
        synchronized (controllers) {
            controllers.add(new WeakReference<RecyclerViewController<?>>(controller));
        }
        return controller;
    }

    // ---- server side (static) ----

    /** Delivers an announcement from the system sender senderName to one user; returns its id. */
    public static Uri deliverAnnouncement(String recipientUserId, String senderName, MessagePart... parts) {
        return InProcessStore.deliverAnnouncement(recipientUserId, senderName, parts == null ? null : Arrays.asList(parts));
    }

    public static Uri deliverAnnouncement(String recipientUserId, String senderName, String mimeType, byte[] data) {
        return deliverAnnouncement(recipientUserId, senderName, createMessagePart(mimeType, data));
    }

    /** A message part made without a client (for deliverAnnouncement). */
    public static MessagePart createMessagePart(String mimeType, byte[] data) {
        return InProcessStore.newMessagePart(null, mimeType, data);
    }

    public static void updateIdentity(String userId, String displayName, String avatarImageUrl) {
        InProcessStore.updateIdentity(userId, displayName, avatarImageUrl);
    }

    public static void resetInProcessStore() {
        InProcessStore.reset();
    }

    // ---- delivery ----

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private List<RecyclerViewController<?>> liveControllers() {
        List<RecyclerViewController<?>> live = new ArrayList<>();
        synchronized (controllers) {
            for (int i = controllers.size() - 1; i >= 0; i--) {
                RecyclerViewController<?> c = controllers.get(i).get();
                if (c == null) controllers.remove(i);
                else live.add(0, c);
            }
        }
        return live;
    }

    /** Re-runs every controller's query after the user changed (on the main thread). */
    private void refreshControllers() {
        final LayerChangeEvent empty = new LayerChangeEvent(this, Collections.<LayerChange>emptyList());
        Runnable refresh = () -> {
            for (RecyclerViewController<?> c : liveControllers()) c.onChangeEvent(empty);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) refresh.run();
        else post(refresh);
    }

    /**
     * The push of another user's message, as the service sends it through FCM to a client that uses
     * it: a PUSH broadcast to the app (with its LAYER_PUSH permission) naming the conversation and
     * message, with the text of a text part.
     */
    private void push(Message message) {
        Application app = sApplication;
        Identity me = authenticatedUser;
        Identity sender = message.getSender();
        if (app == null || !options.isUsingFirebaseCloudMessaging() || me == null || sender == null
                || me.getUserId().equals(sender.getUserId())) {
            return;
        }
        Intent intent = new Intent(ACTION_PUSH).setPackage(app.getPackageName())
                .putExtra("layer-conversation-id", message.getConversation().getId())
                .putExtra("layer-message-id", message.getId());
        for (MessagePart part : message.getMessageParts()) {
            if ("text/plain".equals(part.getMimeType())) {
                intent.putExtra("layer-push-message", new String(part.getData(), StandardCharsets.UTF_8));
                break;
            }
        }
        app.sendBroadcast(intent, pushPermission(app));
    }

    /** The app's own "<application id>.permission.LAYER_PUSH" that it asks for, which receivers of pushes hold. */
    private static String pushPermission(Application app) {
        try {
            String[] requested = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : requested == null ? new String[0] : requested) {
                if (permission.endsWith(".permission.LAYER_PUSH")) return permission;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // not installed: the package's own name below
        }
        return app.getPackageName() + ".permission.LAYER_PUSH";
    }

    /** Holds no reference to its client: the store keeps clients weakly. */
    private static final class Sink implements InProcessStore.ClientSink {
        @Override
        public void onChanges(LayerClient client, List<LayerChange> changes) {
            for (LayerChange change : changes) {
                if (change.getChangeType() == LayerChange.Type.INSERT && change.getObjectType() == LayerChange.ObjectType.MESSAGE) {
                    client.push((Message) change.getObject());
                }
            }
            LayerChangeEvent event = new LayerChangeEvent(client, changes);
            for (RecyclerViewController<?> c : client.liveControllers()) c.onChangeEvent(event);
            for (LayerChangeEventListener l : client.eventListeners) l.onChangeEvent(event);
        }

        @Override
        public void onTypingIndicator(LayerClient client, Conversation conversation, Identity user,
                                      LayerTypingIndicatorListener.TypingIndicator indicator) {
            for (LayerTypingIndicatorListener l : client.typingListeners) {
                l.onTypingIndicator(client, conversation, user, indicator);
            }
        }
    }
}
