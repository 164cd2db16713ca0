/*
 * Forwards error, info, debug and warning messages to Android's Log only when the LOGGER setting
 * is true. The setting defaults to false and is read on every call, so toggling it takes effect
 * immediately.
 */
package com.valvilor.src.utils;

import android.util.Log;

public class Logger {
	public static void e(String TAG, String msg) {
		if (Settings.getInstance().getValue(Constants.LOGGER_KEY, false)) {
			Log.e(TAG, msg);
		}
	}

	public static void i(String TAG, String msg) {
		if (Settings.getInstance().getValue(Constants.LOGGER_KEY, false)) {
			Log.i(TAG, msg);
		}
	}

	public static void d(String TAG, String msg) {
		if (Settings.getInstance().getValue(Constants.LOGGER_KEY, false)) {
			Log.d(TAG, msg);
		}
	}

	public static void w(String TAG, String msg) {
		if (Settings.getInstance().getValue(Constants.LOGGER_KEY, false)) {
			Log.w(TAG, msg);
		}
	}
}
