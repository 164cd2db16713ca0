/*
 * Stand-in for the chat UI kit (com.calroto.atlas.util), which is not served here: the kit's log
 * helper, writing through android.util.Log under one tag. Not the library's code.
 */
package com.calroto.atlas.util;

public final class Log {
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int ERROR = android.util.Log.ERROR;

    private static final String TAG = "ChatUiKit";

    private Log() {
    }

    public static boolean isLoggable(int level) {
        return android.util.Log.isLoggable(TAG, level);
    }

    public static void v(String message) {
        android.util.Log.v(TAG, message);
    }

    public static void e(String message, Throwable error) {
        android.util.Log.e(TAG, message, error);
    }
}
