/*
 * Stand-in for Urban Airship (com.urbanairship), which is not served here: the SDK logger, writing
 * to android.util.Log when the message level reaches logLevel. Not the library's code.
 */
package com.urbanairship;

import android.util.Log;

public class Logger {

    private static final String TAG = "Airship";

    /** Minimum android.util.Log priority that is written; set from the config at take-off. */
    public static int logLevel = Log.ERROR;

    private Logger() {
    }

    public static void info(String message) {
        if (logLevel <= Log.INFO) {
            Log.i(TAG, message);
        }
    }
}
