/*
 * Stand-in for the chat SDK (com.calroto.sdk.internal.utils), which is not served here: tagged logging
 * through android.util.Log; a level is loggable when Log.isLoggable("CalrotoSdk", level) says so.
 * Not the library's code.
 */
package com.calroto.sdk.internal.utils;

import android.util.Log;

public final class Logger {
    private static final String SDK_TAG = "CalrotoSdk";

    private Logger() {
    }

    public static final class Tag {
        private final String name;

        Tag(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static Tag tag(Class<?> cls) {
        return new Tag(cls.getSimpleName());
    }

    /** @param level an android.util.Log level (2 = VERBOSE ... 6 = ERROR) */
    public static boolean isLoggable(int level) {
        return Log.isLoggable(SDK_TAG, level);
    }

    public static void verbose(Tag tag, String message) {
        Log.v(SDK_TAG, tag + ": " + message);
    }

    public static void info(Tag tag, String message) {
        Log.i(SDK_TAG, tag + ": " + message);
    }
}
