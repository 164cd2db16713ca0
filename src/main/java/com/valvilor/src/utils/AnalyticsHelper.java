package com.valvilor.src.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.valvilor.src.BuildConfig;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Single entry point for analytics. Events, screens and identities go to the Segment client that
 * the application installs (Mixpanel receives them through Segment's integration).
 * {@link #getDefaultEventProperties()} gives the Mixpanel-style properties that the API requests
 * carry in their "X-mixpanel-properties" header.
 */
public class AnalyticsHelper {
	private static final String TAG = AnalyticsHelper.class.getName();

	private static AnalyticsHelper instance;

	private final Context context;
	/**
	 * Device and app properties. They never change while the process lives, so they are built
	 * once, on first use.
	 */
	private JSONObject deviceProperties;

	private AnalyticsHelper(Context context) {
		this.context = context != null ? context.getApplicationContext() : null;
	}

	/**
	 * Called by the application before it installs the Segment singleton, so this must not touch
	 * Segment: the client is only looked up when something is tracked.
	 */
	public static synchronized void init(Context context) {
		instance = new AnalyticsHelper(context);
	}

	/**
	 * Never null. Before init, the helper is created from the application instance; without one,
	 * tracking does nothing.
	 */
	public static synchronized AnalyticsHelper getInstance() {
		if (instance == null) {
			instance = new AnalyticsHelper(ValvilorApplication.getInstance());
		}
		return instance;
	}

	public void trackEvent(String event) {
		trackEvent(event, null);
	}

	/**
	 * A null or empty event name is not sent. Null properties are sent as an empty set.
	 */
	public void trackEvent(String event, Properties properties) {
		if (TextUtils.isEmpty(event)) {
			return;
		}
		Analytics analytics = getAnalytics();
		if (analytics != null) {
			analytics.track(event, properties != null ? properties : new Properties());
		}
	}

	public void trackScreen(String screenName) {
		trackScreen(screenName, null);
	}

	/**
	 * Records a viewed screen under the given name. A null or empty name is not sent.
	 */
	public void trackScreen(String screenName, Properties properties) {
		if (TextUtils.isEmpty(screenName)) {
			return;
		}
		Analytics analytics = getAnalytics();
		if (analytics != null) {
			analytics.screen(null, screenName, properties != null ? properties : new Properties());
		}
	}

	/**
	 * Ties the following events to the user. Without a user id nothing is sent.
	 */
	public void identify(String userId, Traits traits) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		Analytics analytics = getAnalytics();
		if (analytics != null) {
			analytics.identify(userId, traits != null ? traits : new Traits(), null);
		}
	}

	/**
	 * Identifies the given user with the same trait names the application sends on sign-in.
	 */
	public void identify(User user) {
		if (user == null) {
			return;
		}
		School school = user.getSchool();
		Traits traits = new Traits()
				.putValue("User Id", wrapNull(user.getId()))
				.putValue("School ID", school != null ? wrapNull(school.getId()) : "")
				.putValue("Role", wrapNull(user.getRole()))
				.putValue("email", wrapNull(user.getPrimaryEmail()))
				.putValue("name", user.getUserName() != null ? wrapNull(user.getUserName().getFullName()) : "");
		identify(user.getId(), traits);
	}

	/**
	 * Forgets the identified user, so events after a logout are anonymous again.
	 */
	public void reset() {
		Analytics analytics = getAnalytics();
		if (analytics != null) {
			analytics.reset();
		}
	}

	/**
	 * Mixpanel-style properties of this device and app, plus the logged-in user's ids when there
	 * is a session. Returns a new object on each call, so callers may add to it. Safe to call from
	 * any thread.
	 */
	public JSONObject getDefaultEventProperties() {
		JSONObject properties = new JSONObject();
		try {
			JSONObject device = getDeviceProperties();
			Iterator<String> keys = device.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				properties.put(key, device.get(key));
			}

			// Settings needs the application; without it there is no session to describe.
			if (ValvilorApplication.getInstance() != null) {
				Settings settings = Settings.getInstance();
				String userId = settings.getValue(UserWrapper.KEY_USER_ID, "");
				String sessionToken = settings.getValue(UserWrapper.KEY_SESSION_TOKEN, "");
				if (!TextUtils.isEmpty(sessionToken) && !TextUtils.isEmpty(userId)) {
					properties.put("distinct_id", userId);
					properties.put("User Id", userId);
					properties.put("School ID", settings.getValue(UserWrapper.KEY_SCHOOL_ID, ""));
					properties.put("Role", settings.getValue(UserWrapper.KEY_ROLE, ""));
				}
			}
		} catch (JSONException e) {
			Log.w(TAG, "Could not build the default event properties", e);
		}
		return properties;
	}

	private synchronized JSONObject getDeviceProperties() throws JSONException {
		if (deviceProperties == null) {
			JSONObject device = new JSONObject();
			device.put("mp_lib", "android");
			device.put("$os", "Android");
			device.put("$os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);
			device.put("$manufacturer", Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER);
			device.put("$brand", Build.BRAND == null ? "UNKNOWN" : Build.BRAND);
			device.put("$model", Build.MODEL == null ? "UNKNOWN" : Build.MODEL);
			device.put("$app_version", BuildConfig.VERSION_NAME);
			device.put("$app_version_string", BuildConfig.VERSION_NAME);
			device.put("$app_build_number", BuildConfig.VERSION_CODE);
			device.put("$app_release", BuildConfig.VERSION_CODE);
			if (context != null) {
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				device.put("$screen_dpi", metrics.densityDpi);
				device.put("$screen_height", metrics.heightPixels);
				device.put("$screen_width", metrics.widthPixels);
			}
			deviceProperties = device;
		}
		return deviceProperties;
	}

	/**
	 * The Segment client, or null when there is none to send to (no context, or no client could
	 * be set up, for example without a write key).
	 */
	private Analytics getAnalytics() {
		if (context == null) {
			return null;
		}
		try {
			return Analytics.with(context);
		} catch (RuntimeException e) {
			Log.w(TAG, "Analytics is not available", e);
			return null;
		}
	}

	private static String wrapNull(String value) {
		return value != null ? value : "";
	}
}
