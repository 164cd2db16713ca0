/*
 * Stand-in for Urban Airship (com.urbanairship.push.notifications), which is not served here: keeps
 * the look of push notifications (small icon, accent colour, large icon). Not the library's code.
 */
package com.urbanairship.push.notifications;

import android.content.Context;

public class DefaultNotificationFactory {

    private int smallIconId;
    private int color;
    private int largeIcon;

    public DefaultNotificationFactory(Context context) {
        this.smallIconId = context.getApplicationInfo().icon;
    }

    public void setSmallIconId(int smallIconId) {
        this.smallIconId = smallIconId;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }
}
