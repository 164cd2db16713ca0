/*
 * Stand-in for Urban Airship (com.urbanairship.push), which is not served here: hands out the
 * install's channel id and keeps the push settings (enabled flags in SharedPreferences, the
 * notification factory in memory). Not the library's code.
 */
package com.urbanairship.push;

import android.content.SharedPreferences;

import com.urbanairship.push.notifications.DefaultNotificationFactory;

public class PushManager {

    private static final String PREF_PUSH_ENABLED = "push_enabled";
    private static final String PREF_USER_NOTIFICATIONS_ENABLED = "user_notifications_enabled";

    private final SharedPreferences prefs;
    private final String channelId;
    private volatile DefaultNotificationFactory notificationFactory;

    /** Created at take-off with the SDK's preferences and the install's channel id. */
    public PushManager(SharedPreferences prefs, String channelId) {
        this.prefs = prefs;
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setNotificationFactory(DefaultNotificationFactory factory) {
        this.notificationFactory = factory;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean(PREF_USER_NOTIFICATIONS_ENABLED, enabled).apply();
    }

    public void setPushEnabled(boolean enabled) {
        prefs.edit().putBoolean(PREF_PUSH_ENABLED, enabled).apply();
    }
}
