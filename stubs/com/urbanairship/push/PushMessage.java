/*
 * Stand-in for Urban Airship (com.urbanairship.push), which is not served here: a received push,
 * wrapping its payload Bundle. Not the library's code.
 */
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {

    /** Payload key holding the alert text. */
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle != null ? new Bundle(pushBundle) : new Bundle();
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    /** A copy of the payload. */
    public Bundle getPushBundle() {
        return new Bundle(pushBundle);
    }

    @Override
    public String toString() {
        return "PushMessage" + pushBundle;
    }
}
