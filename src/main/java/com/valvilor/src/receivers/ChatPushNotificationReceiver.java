/*
 * Turns chat push broadcasts into one status-bar notification per conversation and keeps each
 * conversation's texts in memory. onReceive passes a push to the shared Notifications object's
 * add. add appends the alert text, or a text taken from the cached message, to that conversation's
 * list and posts the notification again under a fixed tag and an id derived from the conversation
 * Uri. The same id is the request code of the tap and delete PendingIntents. Dismissing the
 * notification sends ACTION_DISMISS back to this receiver, which only drops the stored texts;
 * clear and clearAll also cancel what is posted.
 */
package com.valvilor.src.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.activities.chat.ChatMessagesActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.controllers.chat.LayerChatHelper;
import com.valvilor.src.utils.AtlasUtil;
import com.valvilor.src.utils.Logger;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the chat SDK's push broadcasts (action {@link #ACTION_PUSH}, sent with the LAYER_PUSH
 * permission) and shows one notification per conversation, listing the messages received since
 * the user last looked at it; tapping it opens the conversation. ChatMessagesActivity clears a
 * conversation's notification while it shows that conversation.
 */
public class ChatPushNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = ChatPushNotificationReceiver.class.getSimpleName();

    public static final String ACTION_PUSH = "com.calroto.sdk.PUSH";
    /**
     * Sent by the notification itself when the user dismisses it.
     */
    public static final String ACTION_DISMISS = "com.valvilor.src.receivers.ChatPushNotificationReceiver.DISMISS";

    /**
     * Push extras: the alert text (String), the conversation id and the message id (Uri).
     */
    public static final String EXTRA_PUSH_MESSAGE = "layer-push-message";
    public static final String EXTRA_CONVERSATION_ID = "layer-conversation-id";
    public static final String EXTRA_MESSAGE_ID = "layer-message-id";

    /**
     * Built on the first getNotifications call and kept for the life of the process; its text
     * lists live only in memory, so after a process restart the next push starts a conversation's
     * list afresh.
     */
    private static Notifications sNotifications;

    /**
     * The process-wide notifications of chat pushes.
     */
    public static synchronized Notifications getNotifications(Context context) {
        // The class lock makes concurrent first calls build only one instance; the application
        // context is stored so that no Activity is held.
        if (sNotifications == null) {
            sNotifications = new Notifications(context.getApplicationContext());
        }
        return sNotifications;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        // Read before the action is checked because the dismiss broadcast and the push both carry
        // the conversation id under this extra.
        Uri conversationId = intent.getParcelableExtra(EXTRA_CONVERSATION_ID);

        if (ACTION_DISMISS.equals(action)) {
            // The user has already removed the notification, so only the remembered texts are
            // dropped and the next push starts a one-line notification; forget ignores a null id.
            getNotifications(context).forget(conversationId);
            return;
        }
        // Any other action, including a null one, is ignored.
        if (!ACTION_PUSH.equals(action)) return;

        // Pushes that arrive after logout are dropped.
        if (!ValvilorApplication.isLoggedIn()) {
            Logger.i(TAG, "Chat push ignored: no logged in user.");
            return;
        }
        if (conversationId == null) {
            Logger.w(TAG, "Chat push without a conversation id.");
            return;
        }
        // Either may be null; add then falls back to a text from the cached message and after that
        // to a generic string.
        Uri messageId = intent.getParcelableExtra(EXTRA_MESSAGE_ID);
        String text = intent.getStringExtra(EXTRA_PUSH_MESSAGE);
        getNotifications(context).add(conversationId, messageId, text);
    }

    /**
     * One notification per conversation, holding the texts received since it was last cleared.
     */
    public static class Notifications {
        private static final String NOTIFICATION_TAG = "chat_push";
        private static final int MAX_LINES = 6;

        private final Context context;
        private final NotificationManager notificationManager;
        /**
         * Keyed by the conversation Uri's string, holding every text since the last clear in
         * arrival order; only the newest MAX_LINES are drawn, but all of them are counted.
         */
        private final Map<String, List<String>> linesByConversation = new HashMap<>();

        Notifications(Context context) {
            this.context = context;
            this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        /**
         * Adds a received message to its conversation's notification and shows it.
         */
        public synchronized void add(Uri conversationId, Uri messageId, String text) {
            LayerClient layerClient = LayerChatHelper.getLayerClient();
            Conversation conversation = null;
            Message message = null;
            // Without an authenticated client, conversation and message stay null, so the title
            // and text fall back to their defaults.
            if (layerClient != null && layerClient.isAuthenticated()) {
                conversation = layerClient.getConversation(conversationId);
                if (messageId != null) message = layerClient.getMessage(messageId);
            }

            // The push's own text wins; the cached message is used only when the push had none and
            // the message has parts.
            if (TextUtils.isEmpty(text) && message != null && !message.getMessageParts().isEmpty()) {
                text = new AtlasUtil(context).getLastMessageString(message);
            }
            if (TextUtils.isEmpty(text)) {
                text = context.getString(R.string.chat_push_new_message);
            }

            // The same key string gives both the map entry and the notification id, so clear and
            // forget reach what add stored and posted.
            String key = conversationId.toString();
            List<String> lines = linesByConversation.get(key);
            if (lines == null) {
                lines = new ArrayList<>();
                linesByConversation.put(key, lines);
            }
            lines.add(text);

            String title = getTitle(conversation, message);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                    context.getString(R.string.notification_channel_id))
                    .setSmallIcon(R.drawable.status)
                    .setColor(0)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setContentIntent(openIntent(conversationId))
                    .setDeleteIntent(dismissIntent(conversationId));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(context.getString(R.string.notification_channel_id));
            }
            if (lines.size() > 1) {
                NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle()
                        .setBigContentTitle(title)
                        .setSummaryText(context.getString(R.string.chat_push_new_messages_count, lines.size()));
                int from = Math.max(0, lines.size() - MAX_LINES);
                for (int i = from; i < lines.size(); i++) {
                    style.addLine(lines.get(i));
                }
                builder.setStyle(style).setNumber(lines.size());
            } else {
                // A single text can expand to full length instead of being cut to one line.
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
            }
            // Same tag and id as the conversation's earlier post, so this replaces that
            // notification rather than adding a second one.
            notificationManager.notify(NOTIFICATION_TAG, notificationId(key), builder.build());
        }

        /**
         * Removes the notification of that conversation; a null conversation does nothing.
         */
        public synchronized void clear(Conversation conversation) {
            if (conversation == null || conversation.getId() == null) return;
            clear(conversation.getId());
        }

        public synchronized void clear(Uri conversationId) {
            if (conversationId == null) return;
            String key = conversationId.toString();
            // The texts are removed as well, so a push arriving afterwards starts a fresh one-line
            // notification.
            linesByConversation.remove(key);
            notificationManager.cancel(NOTIFICATION_TAG, notificationId(key));
        }

        /**
         * Removes every chat notification (e.g. on logout).
         */
        public synchronized void clearAll() {
            // Only conversations still in the map are cancelled, and the map is emptied after the
            // loop so it is not changed while being iterated.
            for (String key : linesByConversation.keySet()) {
                notificationManager.cancel(NOTIFICATION_TAG, notificationId(key));
            }
            linesByConversation.clear();
        }

        /**
         * Drops the texts of a notification the user dismissed.
         */
        synchronized void forget(Uri conversationId) {
            if (conversationId != null) linesByConversation.remove(conversationId.toString());
        }

        /**
         * The conversation's title, else the sender's name, else the app name.
         */
        private String getTitle(Conversation conversation, Message message) {
            if (conversation != null) {
                // The metadata value can be any object; its string form is used only when it is
                // not empty.
                Object title = conversation.getMetadata().get(ChatMessagesActivity.MetadataKeys.NAME_KEY);
                if (title != null && !TextUtils.isEmpty(title.toString())) return title.toString();
            }
            Identity sender = message == null ? null : message.getSender();
            if (sender != null && !TextUtils.isEmpty(sender.getDisplayName())) {
                return sender.getDisplayName();
            }
            return context.getString(R.string.app_name);
        }

        private PendingIntent openIntent(Uri conversationId) {
            Intent intent = new Intent(context, ChatMessagesActivity.class);
            intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
            // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP
            // reuses a chat screen already in the task and closes the screens above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Using the conversation's id as request code gives each conversation its own
            // PendingIntent, so UPDATE_CURRENT refreshes only that conversation's extras.
            return PendingIntent.getActivity(context, notificationId(conversationId.toString()), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        private PendingIntent dismissIntent(Uri conversationId) {
            Intent intent = new Intent(context, ChatPushNotificationReceiver.class);
            intent.setAction(ACTION_DISMISS);
            intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
            return PendingIntent.getBroadcast(context, notificationId(conversationId.toString()), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        private static int notificationId(String conversationKey) {
            // Equal keys always give equal ids, which is what lets clear cancel the notification
            // that add posted.
            return conversationKey.hashCode();
        }
    }
}
