/*
 * Handles push-channel and notification callbacks from the Airship library. A created or failed
 * channel is announced by broadcasts to the login screens, and a created channel id is sent to the
 * server when a user is logged in. An incoming push is sorted by its bundle: a non-empty
 * "content-available" means a silent agenda sync, and a JSON "postable_chain", decoded by
 * getPostParamsList, names a root item and an optional child; each case is announced by app-wide
 * broadcasts. Opening a notification leads to a replies, event, group or thread screen, or asks
 * the server for an announcement's type, which GetTypeCallback maps to a screen using the context
 * field stored in onNotificationOpened. Group and thread opens go through ordered broadcasts whose
 * final receiver starts the screen only if the result is still RESULT_OK.
 */
package com.valvilor.src.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valvilor.src.R;
import com.valvilor.src.activities.AllThreadsActivity;
import com.valvilor.src.activities.AnnouncementActivity;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.GroupDetailsActivity;
import com.valvilor.src.activities.QuestionsActivity;
import com.valvilor.src.activities.RepliesActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.AnnouncementMessageType;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.PostParams;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.core.SyncAgendaService;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.Settings;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

import retrofit2.Response;

/**
 * The library calls each overridden method on its own; the only state shared between calls is the
 * context field.
 */
public class PushNotificationsReceiver extends AirshipReceiver {

    /**
     * Bundle key for the guide id, read only when a ThreadDiscussion notification is opened.
     */
    public static final String PARAM_GUIDE_ID = "scheduleset_id";
    private static final String TAG = "Push Notifications";

    /**
     * Keys used both as intent extras and as initial result extras of the ordered new-comment
     * broadcasts; the final result receivers read them back from the result extras, so a receiver
     * in between can rewrite them.
     */
    public static final String EXTRA_POSTABLE_ID = "postable-id";
    public static final String EXTRA_TAPPED_POST_ID = "tapped-post-id";

    public static final String EXTRA_GUIDE_ID = "guide-id";


    /**
     * Push payload keys. postable_chain holds a JSON array of PostParams in which element 0 is the
     * root item and element 1, if present, is the child.
     */
    public static final String PARAM_POST_ID = "post_id";
    public static final String PARAM_POSTABLE_CHAIN = "postable_chain";
    public static final String PARAM_POSTABLE_ID = "postable_id";
    public static final String PARAM_POSTABLE_TYPE = "postable_type";

    public static final String PARAM_SYNC_COMPLETED_KEY = "sync-completed";

    /**
     * Any non-empty value under this key makes the push count as silent; the value itself is never
     * inspected.
     */
    public static final String PARAM_CONTENT_AVAILABLE_KEY = "content-available";
    public static final String PARAM_MESSAGE_ID_KEY = "_id";
    /**
     * Compared with "true" ignoring case, and acted on only together with a non-empty event_id.
     */
    public static final String PARAM_MESSAGE_IS_EVENT_INVITATION_KEY = "is_event_invitation";
    public static final String PARAM_MESSAGE_EVENT_ID_KEY = "event_id";

    public static String APID_UPDATED_ACTION_SUFFIX = ".apid.updated";

    /**
     * Action strings for app-wide broadcasts; every action except the two new-comment ones is sent
     * as a bare intent without extras.
     */
    public static String UPDATE_ANNOUNCEMENTS_BROADCAST_ACTION = "com.valvilor.src.receivers.pushnotificationsreceiver.BROADCAST.update_announcement";
    public static String INCREMENT_UPDATES_NOTIFICATIONS_NUMBER_BROADCAST_ACTION = "com.valvilor.src.receivers.pushnotificationsreceiver.BROADCAST.increment_notifications_number";
    public static String DECREMENT_UPDATES_NOTIFICATIONS_NUMBER_BROADCAST_ACTION = "com.valvilor.src.receivers.pushnotificationsreceiver.BROADCAST.decrement_notifications_number";
    public static String CLEAR_UPDATES_NOTIFICATIONS_NUMBER_BROADCAST_ACTION = "com.valvilor.src.receivers.pushnotificationsreceiver.BROADCAST.clear_notifications_number";
    public static String UPDATE_INVITATION_BADGE_COUNT_BROADCAST_ACTION = "com.valvilor.src.receivers.pushnotificationsreceiver.BROADCAST.update_invitationbadge_count";

    /**
     * Sent as ordered broadcasts carrying the postable id and the tapped post id, plus the guide
     * id for the thread action.
     */
    public static String GROUP_NEW_COMMENT_BROADCAST_ACTION = "com.valvilor.src.receivers.pushnotificationsreceiver.BROADCAST.group_new_comment";
    public static String THREAD_DISCUSSION_NEW_COMMENT_BROADCAST_ACTION = "com.valvilor.src.receivers.pushnotificationsreceiver.BROADCAST.thread_discussion_new_comment";

    public static String UPDATE_UPNEXT_EVENT_BROADCAST_ACTION = "com.valvilor.src.receivers.pushnotificationsreceiver.BROADCAST.update_upnext_event";

    public static String UPDATE_YOUR_DISCUSSION_BROADCAST_ACTION = "com.valvilor.src.receivers.pushnotificationsreceiver.BROADCAST.update_your_discussion";

    public static String UPDATE_YOUR_GROUP_BROADCAST_ACTION = "com.valvilor.src.receivers.pushnotificationsreceiver.BROADCAST.update_your_group";

    public static String UPDATE_EVENT_BROADCAST_ACTION = "com.valvilor.src.receivers.pushnotificationsreceiver.BROADCAST.update_event";




    /**
     * Stored by onNotificationOpened and read later by GetTypeCallback once the network reply
     * arrives, so it holds whichever context the most recent open supplied.
     */
    private Context context;

    @Override
    protected void onChannelCreated(Context context, String channelId) {
        // Each login screen listens for its own action string, so the same success signal goes out
        // four times, once per screen.
        Logger.i(TAG, "Channel registration updated. Channel Id:" + channelId + ".");
        Intent intent = new Intent("com.valvilor.src.activities.login.LoginByEmailActivity.UrbanAirshipRegistrationBroadcastReceiver.success");
        context.sendBroadcast(intent);

        intent = new Intent("com.valvilor.src.activities.login.CreateAccountActivity.UrbanAirshipRegistrationBroadcastReceiver.success");
        context.sendBroadcast(intent);

        intent = new Intent("com.valvilor.src.activities.login.LoginWithCredentialsActivity.UrbanAirshipRegistrationBroadcastReceiver.success");
        context.sendBroadcast(intent);

        intent = new Intent("com.valvilor.src.activities.login.WebViewLoginWithShibbolethAuthenticationActivity.UrbanAirshipRegistrationBroadcastReceiver.success");
        context.sendBroadcast(intent);

        // Without a logged-in session the channel id is not sent to the server from here.
        if (ValvilorApplication.isLoggedIn()) {
            updateDeviceToken(channelId);
        }
    }

    /**
     * Registers the channel id as the device token with the platform string "android";
     * UpdateDeviceTokenCallback only logs the outcome.
     */
    private void updateDeviceToken(String channelId) {
        UpdateDeviceTokenCallback callback = new UpdateDeviceTokenCallback();
        ApiBuilder.getInstance().obtainUserService().updateDeviceToken(channelId, "android").enqueue(callback);
    }

    @Override
    protected void onChannelRegistrationFailed(Context context) {
        // Mirrors onChannelCreated with the four failure actions and makes no server call.
        Logger.i(TAG, "Channel registration failed.");
        Intent intent = new Intent("com.valvilor.src.activities.login.LoginByEmailActivity.UrbanAirshipRegistrationBroadcastReceiver.failure");
        context.sendBroadcast(intent);

        intent = new Intent("com.valvilor.src.activities.login.CreateAccountActivity.UrbanAirshipRegistrationBroadcastReceiver.failure");
        context.sendBroadcast(intent);

        intent = new Intent("com.valvilor.src.activities.login.LoginWithCredentialsActivity.UrbanAirshipRegistrationBroadcastReceiver.failure");
        context.sendBroadcast(intent);

        intent = new Intent("com.valvilor.src.activities.login.WebViewLoginWithShibbolethAuthenticationActivity.UrbanAirshipRegistrationBroadcastReceiver.failure");
        context.sendBroadcast(intent);
    }

    @Override
    protected void onPushReceived(@NonNull Context context, @NonNull PushMessage message, boolean notificationPosted) {
        Logger.i(TAG, "Received push notification. Alert: " + message.getAlert() + ". notificationPosted: " + notificationPosted);
        String notificationText = message.getAlert();

        // The payload bundle drives every decision below; the alert text only matters when no
        // postable chain is present.
        final Bundle bundle = message.getPushBundle();
        String contentAvailable = bundle.getString(PARAM_CONTENT_AVAILABLE_KEY);
        // For example, "content-available" = "1" makes the push silent, while a missing or empty
        // value does not.
        boolean silentPush = !TextUtils.isEmpty(contentAvailable);
        String postId = bundle.getString(PARAM_POST_ID);
        PostParams[] postParamsList = getPostParamsList(bundle);
        String rootPostableId = "";
        String rootPostableType = "";
        PostParams rootPostParams = null;
        PostParams childPostParams = null;

        if (postParamsList != null) {
            // The root is always the first array element; its id and type choose the branch below.
            rootPostParams = postParamsList[0];
            rootPostableId = rootPostParams.getPostableId();
            rootPostableType = rootPostParams.getPostableType();
        }

        if (postParamsList != null && postParamsList.length > 1) {
            childPostParams = postParamsList[1];
        }

        // The three branches are exclusive and the first match wins; a push that has both a root
        // and a child matches none of them, so it only reaches the notificationPosted check at the
        // end.
        if (silentPush) {
            Settings settings = Settings.getInstance();
            // The stored sync time, defaulting to "", is handed to the agenda load so it can work
            // from the last sync.
            String lastSyncedAt = settings.getValue("last_synced_at", "");


            if (ValvilorApplication.isLoggedIn()) {
                SyncAgendaService.loadAgendaEvents(context, lastSyncedAt);
                // Both event-refresh broadcasts are sent as soon as loadAgendaEvents returns.
                context.sendBroadcast(new Intent(UPDATE_UPNEXT_EVENT_BROADCAST_ACTION));
                context.sendBroadcast(new Intent(UPDATE_EVENT_BROADCAST_ACTION));
            }

        } else if (!TextUtils.isEmpty(rootPostableId) && childPostParams == null) {
            // Only "List" roots produce a broadcast; a root of any other type without a child does
            // nothing here and also skips the counter increment.
            if ("List".equals(rootPostableType)) {
                // RESULT_CANCELED is the starting result, so when the push arrives the group
                // screen opens only if some receiver of the ordered broadcast changes the result
                // to RESULT_OK.
                sendGroupDetailsNewCommentBroadcastSignal(context, rootPostableId, postId, Activity.RESULT_CANCELED);
                context.sendBroadcast(new Intent(UPDATE_YOUR_GROUP_BROADCAST_ACTION));
            }
        } else if ((!TextUtils.isEmpty(notificationText) || notificationPosted) && rootPostParams == null) {
            // Counts plain notifications that carry no chain; tapping one that has an "_id" later
            // sends the matching decrement from onNotificationOpened.
            context.sendBroadcast(new Intent(INCREMENT_UPDATES_NOTIFICATIONS_NUMBER_BROADCAST_ACTION));
        }

        // Runs after any branch above, including silent pushes, whenever the library posted a
        // notification.
        if (notificationPosted) {
            context.sendBroadcast(new Intent(UPDATE_YOUR_DISCUSSION_BROADCAST_ACTION));
        }
    }

    @Override
    protected void onNotificationPosted(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
        // Delegates unchanged to the library's default handling.
        super.onNotificationPosted(context, notificationInfo);
    }

    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        PushMessage message = notificationInfo.getMessage();
        Logger.i(TAG, "User clicked notification. Alert: " + message.getAlert());
        // Saved for GetTypeCallback, whose success method runs after this method has returned.
        this.context = context;
        Bundle bundle = message.getPushBundle();
        String messageId = bundle.getString(PARAM_MESSAGE_ID_KEY);
        String postId = bundle.getString(PARAM_POST_ID);
        String isEventInvitation = bundle.getString(PARAM_MESSAGE_IS_EVENT_INVITATION_KEY);
        String eventId = bundle.getString(PARAM_MESSAGE_EVENT_ID_KEY);
        PostParams[] postParamsList = getPostParamsList(bundle);
        String rootPostableId = "";
        String rootPostableType = "";
        PostParams childPostParams = null;

        if (postParamsList != null) {
            PostParams rootPostParams = postParamsList[0];
            rootPostableId = rootPostParams.getPostableId();
            rootPostableType = rootPostParams.getPostableType();
        }

        if (postParamsList != null && postParamsList.length > 1) {
            childPostParams = postParamsList[1];
        }

        // When logged out nothing is opened or broadcast, yet true is still returned.
        if (ValvilorApplication.isLoggedIn()) {
            // A child takes priority over the root type: any chain with at least two elements
            // opens the replies screen for element 1.
            if (childPostParams != null) {
                RepliesActivity.start(context, childPostParams, postId);
            } else if (!TextUtils.isEmpty(rootPostableId)) {
                if ("List".equals(rootPostableType)) {
                    // RESULT_OK as the starting result means the group screen opens unless a
                    // receiver of the ordered broadcast cancels it.
                    sendGroupDetailsNewCommentBroadcastSignal(context, rootPostableId, postId, Activity.RESULT_OK);
                } else if ("ThreadDiscussion".equals(rootPostableType)) {
                    String guideId = bundle.getString(PARAM_GUIDE_ID);
                    sendThreadDiscussionNewCommentBroadcastSignal(context, rootPostableId, postId, guideId, Activity.RESULT_OK);
                } else if ("SchoolEvent".equals(rootPostableType) || "GoogleEvent".equals(rootPostableType) ||
                        "GoogleEvent".equals(rootPostableType) || "PersonalEvent".equals(rootPostableType)) {
                    EventDetailsActivity.start(context, rootPostableId, postId, 1);
                }

            } else if (!TextUtils.isEmpty(messageId)) {
                context.sendBroadcast(new Intent(DECREMENT_UPDATES_NOTIFICATIONS_NUMBER_BROADCAST_ACTION));
                context.sendBroadcast(new Intent(UPDATE_ANNOUNCEMENTS_BROADCAST_ACTION));
                // For example, is_event_invitation "TRUE" with event_id "42" opens
                // EventDetailsActivity with extra "id" = "42" at once; any other combination asks
                // the server for the message type.
                if ("true".equalsIgnoreCase(isEventInvitation) && !TextUtils.isEmpty(eventId)) {
                    Intent intent = new Intent(context, EventDetailsActivity.class);
                    intent.putExtra("id", eventId);
                    // NEW_TASK is needed because the activity is started from a receiver context
                    // rather than from an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    GetTypeCallback typeServiceCallback = new GetTypeCallback();
                    ApiBuilder.getInstance().obtainAnnouncementsService().getAnnouncementMessageType(messageId).enqueue(typeServiceCallback);
                }
            }
        }

        // Returning true reports the open as handled, so the library does not launch the app's
        // launcher activity itself.
        return true;
    }

    @Override
    protected boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo, @NonNull ActionButtonInfo actionButtonInfo) {
        Logger.i(TAG, "User clicked notification button. Button ID: " + " Alert: " + notificationInfo.getMessage().getAlert());
        // Returning false leaves button taps to the library's default handling.
        return false;
    }

    @Override
    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
        Logger.i(TAG, "Notification dismissed. Alert: " + notificationInfo.getMessage().getAlert());
    }


    private void sendThreadDiscussionNewCommentBroadcastSignal(Context context, String postableId, String commentId, String guideId, int initialResult) {

        // The chime plays only in normal ringer mode; in silent or vibrate mode the player is
        // released at once, and after playback the completion listener releases it.
        MediaPlayer player = MediaPlayer.create(context, R.raw.new_message_on_discussion_wall);
        player.setOnCompletionListener(mp -> player.release());
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                player.start();
                break;
            default:
                player.release();
        }

        Intent intent = getLaunchExtra(postableId, commentId, guideId, THREAD_DISCUSSION_NEW_COMMENT_BROADCAST_ACTION);
        Bundle initialExtras = getInitialExtras(postableId, commentId, guideId);
        // Receivers of an ordered broadcast run one at a time and may change the result code and
        // extras; the ThreadDiscussionUpdatesBroadcastReceiverResult instance runs last and sees
        // the final values.
        context.sendOrderedBroadcast(intent, null, new ThreadDiscussionUpdatesBroadcastReceiverResult(), null, initialResult, null, initialExtras);
    }

    /**
     * Final receiver of the thread broadcast; it opens the thread list only when the result is
     * still RESULT_OK.
     */
    public class ThreadDiscussionUpdatesBroadcastReceiverResult extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int resultCode = getResultCode();
            if (resultCode == Activity.RESULT_OK) {
                // Passing true makes an empty bundle if a receiver cleared the extras, so the
                // reads below return null instead of failing.
                Bundle extras = getResultExtras(true);
                String postableId = extras.getString(EXTRA_POSTABLE_ID);
                String tappedPostId = extras.getString(EXTRA_TAPPED_POST_ID);
                String guideId = extras.getString(EXTRA_GUIDE_ID) ;
                // A null or empty guide id is passed on as null.
                if(!TextUtils.isEmpty(guideId)){
                    AllThreadsActivity.start(context, postableId, guideId, " ");
                } else {
                    AllThreadsActivity.start(context, postableId,null, " ");
                }
            }
        }
    }

    /**
     * Same ordered-broadcast flow as the thread variant, but without a guide id and without the
     * sound.
     */
    private void sendGroupDetailsNewCommentBroadcastSignal(Context context, String postableId, String commentId, int initialResult) {

        Intent intent = getLaunchExtra(postableId, commentId, GROUP_NEW_COMMENT_BROADCAST_ACTION);
        Bundle initialExtras = getInitialExtras(postableId, commentId);
        context.sendOrderedBroadcast(intent, null, new GroupDetailsUpdatesBroadcastReceiverResult(), null, initialResult, null, initialExtras);
    }

    /**
     * Final receiver of the group broadcast; on RESULT_OK it opens the group screen at the tapped
     * post, which may have been rewritten by an earlier receiver.
     */
    public class GroupDetailsUpdatesBroadcastReceiverResult extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int resultCode = getResultCode();
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = getResultExtras(true);
                String postableId = extras.getString(EXTRA_POSTABLE_ID);
                String tappedPostId = extras.getString(EXTRA_TAPPED_POST_ID);
                GroupDetailsActivity.start(context, postableId, tappedPostId, 1);
            }
        }
    }

    /**
     * Returns null when the chain key is missing or empty; otherwise Gson parses the JSON array,
     * so a chain of two objects gives a length-2 array of root and child. Gson throws
     * JsonSyntaxException on malformed JSON, and nothing here catches it.
     */
    private PostParams[] getPostParamsList(Bundle bundle) {

        String postableChainString = bundle.getString(PARAM_POSTABLE_CHAIN);
        PostParams[] postParamsList = null;
        if (!TextUtils.isEmpty(postableChainString)) {
            Gson gson = new Gson();
            postParamsList = gson.fromJson(postableChainString, PostParams[].class);
        }
        return postParamsList;
    }

    /**
     * The device token update result is only logged; nothing retries it.
     */
    private class UpdateDeviceTokenCallback extends ApiBuilder.CancelableCallback<Void> {

        @Override
        protected void success(Response<Void> response) {
            Logger.i(TAG, "UpdateDeviceTokenCallback Success:");
        }

        @Override
        protected void failure(Throwable t) {
            Logger.i(TAG, "UpdateDeviceTokenCallback Failure message:" + t.getMessage());
        }
    }

    /**
     * Maps the server-reported announcement type to the screen that opens, using the context saved
     * by onNotificationOpened.
     */
    private class GetTypeCallback extends ApiBuilder.CancelableCallback<AnnouncementMessageType> {

        @Override
        protected void success(Response<AnnouncementMessageType> response) {

            AnnouncementMessageType messageObject = response.body();
            String type = messageObject.getMessageType();
            String name = "";

            if (messageObject.getSubject() != null && !TextUtils.isEmpty(messageObject.getSubject())) {
                // Keeps the text after the first colon: "Survey: Campus life" gives " Campus life"
                // with its leading space, and a subject without a colon gives indexOf -1 + 1 = 0,
                // so the whole subject is kept.
                name = messageObject.getSubject().substring(messageObject.getSubject().indexOf(":") + 1);
            }

            Event event = null;
            if (messageObject.getData() != null) {
                event = messageObject.getData().getEvent();
            }
            String messageId = messageObject.getId();
            String subject = messageObject.getSubject();

            Intent intent = null;

            // All three event-type messages open event details with the event parsed from the
            // data, which is null when the message carries no data.
            if ("AutoMessage".equals(type) || "EventAutoMessage".equals(type) || "EventInviteMessage".equals(type)) {
                intent = new Intent(PushNotificationsReceiver.this.context, EventDetailsActivity.class);
                intent.putExtra("EVENT_BUNDLE_KEY", event);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            } else if ("SurveyMessage".equals(type)) {
                // Survey messages pass the survey id, the name taken from the subject, and the
                // message id under two different extra keys.
                String surveyId = messageObject.getData().getCustomSurvey().getId();
                intent = new Intent(PushNotificationsReceiver.this.context, QuestionsActivity.class);
                intent.putExtra("SURVEY_ID_INTENT_EXTRA", surveyId);
                intent.putExtra("SURVEY_NAME_INTENT_EXTRA", name);
                intent.putExtra("ANNOUNCEMENT_ID_BUNDLE_KEY", messageId);
                intent.putExtra("IS_CUSTOM_SURVEY", true);
                intent.putExtra("TYPE_INTENT_EXTRA", "survey");
                intent.putExtra("ID", messageId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if ("Announcement".equals(type)) {
                intent = new Intent(PushNotificationsReceiver.this.context, AnnouncementActivity.class);
                intent.putExtra("ID", messageId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Message types not listed above open nothing.
            if (intent != null) {
                // Uses the outer receiver's stored context, since this callback does not receive
                // one.
                PushNotificationsReceiver.this.context.startActivity(intent);
            }
        }

        @Override
        protected void failure(Throwable t) {
            Logger.i(TAG, "GetTypeCallback Failure message:" + t.getMessage());
        }
    }

    /**
     * The bundle becomes the initial result extras of the ordered broadcast, under the same keys
     * as the intent extras, so the final receiver gets the values even if no other receiver
     * touches them.
     */
    @NonNull
    private Bundle getInitialExtras(String postableId, String commentId) {
        Bundle initialExtras = new Bundle();
        initialExtras.putString(EXTRA_POSTABLE_ID, postableId);
        initialExtras.putString(EXTRA_TAPPED_POST_ID, commentId);
        return initialExtras;
    }

    /**
     * Thread variant that also carries the guide id, read back by
     * ThreadDiscussionUpdatesBroadcastReceiverResult.
     */
    @NonNull
    private Bundle getInitialExtras(String postableId, String commentId, String guideId) {
        Bundle initialExtras = new Bundle();
        initialExtras.putString(EXTRA_POSTABLE_ID, postableId);
        initialExtras.putString(EXTRA_TAPPED_POST_ID, commentId);
        initialExtras.putString(EXTRA_GUIDE_ID, guideId);
        return initialExtras;
    }

    /**
     * Builds the broadcast intent itself; receivers in the middle of the order read these extras
     * from the intent, while the final receiver reads the result extras instead.
     */
    @NonNull
    private Intent getLaunchExtra(String postableId, String commentId, String action) {

        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_POSTABLE_ID, postableId);
        intent.putExtra(EXTRA_TAPPED_POST_ID, commentId);
        return intent;
    }

    /**
     * Thread variant of the intent builder that adds the guide id under EXTRA_GUIDE_ID.
     */
    @NonNull
    private Intent getLaunchExtra(String postableId, String commentId, String guideId, String action) {

        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_POSTABLE_ID, postableId);
        intent.putExtra(EXTRA_TAPPED_POST_ID, commentId);
        intent.putExtra(EXTRA_GUIDE_ID, guideId);
        return intent;
    }
}
