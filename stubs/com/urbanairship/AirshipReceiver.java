/*
 * Stand-in for Urban Airship (com.urbanairship), which is not served here: a BroadcastReceiver that
 * turns the SDK's CHANNEL_UPDATED / RECEIVED / OPENED / DISMISSED intents into the protected
 * callbacks an app overrides. Not the library's code.
 */
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.push.PushMessage;

public abstract class AirshipReceiver extends BroadcastReceiver {

    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.DISMISSED";

    /** String extra of CHANNEL_UPDATED: the channel id. */
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.EXTRA_CHANNEL_ID";
    /** Boolean extra of CHANNEL_UPDATED: true when registration failed (as does a missing channel id). */
    public static final String EXTRA_CHANNEL_REGISTRATION_FAILED = "com.urbanairship.push.EXTRA_CHANNEL_REGISTRATION_FAILED";
    /** Bundle extra of RECEIVED / OPENED / DISMISSED: the push payload, which becomes the PushMessage. */
    public static final String EXTRA_PUSH_MESSAGE_BUNDLE = "com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE";
    /** Boolean extra of RECEIVED: whether a notification was posted for the push. */
    public static final String EXTRA_NOTIFICATION_POSTED = "com.urbanairship.push.EXTRA_NOTIFICATION_POSTED";
    /** String extra of OPENED: the id of the tapped action button, absent for a tap on the notification. */
    public static final String EXTRA_ACTION_BUTTON_ID = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_CHANNEL_UPDATED: {
                String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
                if (intent.getBooleanExtra(EXTRA_CHANNEL_REGISTRATION_FAILED, false)
                        || channelId == null || channelId.isEmpty()) {
                    onChannelRegistrationFailed(context);
                } else {
                    onChannelCreated(context, channelId);
                }
                break;
            }
            case ACTION_PUSH_RECEIVED: {
                PushMessage message = messageOf(intent);
                boolean posted = intent.getBooleanExtra(EXTRA_NOTIFICATION_POSTED, false);
                onPushReceived(context, message, posted);
                if (posted) {
                    onNotificationPosted(context, new NotificationInfo(message));
                }
                break;
            }
            case ACTION_NOTIFICATION_OPENED: {
                NotificationInfo info = new NotificationInfo(messageOf(intent));
                String buttonId = intent.getStringExtra(EXTRA_ACTION_BUTTON_ID);
                boolean handled = buttonId == null
                        ? onNotificationOpened(context, info)
                        : onNotificationOpened(context, info, new ActionButtonInfo(buttonId));
                if (!handled && buttonId == null) {
                    launchApplicationIfConfigured(context);
                }
                break;
            }
            case ACTION_NOTIFICATION_DISMISSED:
                onNotificationDismissed(context, new NotificationInfo(messageOf(intent)));
                break;
            default:
                break;
        }
    }

    private static PushMessage messageOf(Intent intent) {
        Bundle bundle = intent.getBundleExtra(EXTRA_PUSH_MESSAGE_BUNDLE);
        return new PushMessage(bundle != null ? bundle : new Bundle());
    }

    /** An unhandled notification tap starts the app's launcher activity when auto-launch is on. */
    private static void launchApplicationIfConfigured(Context context) {
        UAirship airship = UAirship.sharedOrNull();
        if (airship == null || !airship.options().autoLaunchApplication) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(launch);
        }
    }

    protected void onChannelCreated(Context context, String channelId) {
    }

    protected void onChannelRegistrationFailed(Context context) {
    }

    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
    }

    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return false;
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo, ActionButtonInfo actionButtonInfo) {
        return false;
    }

    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
    }

    /** The push behind a posted, opened or dismissed notification. */
    public static class NotificationInfo {
        private final PushMessage message;

        NotificationInfo(PushMessage message) {
            this.message = message;
        }

        public PushMessage getMessage() {
            return message;
        }
    }

    /** The action button that was tapped on a notification. */
    public static class ActionButtonInfo {
        private final String buttonId;

        ActionButtonInfo(String buttonId) {
            this.buttonId = buttonId;
        }

        public String getButtonId() {
            return buttonId;
        }
    }
}
