package com.valvilor.src.controllers;

import android.Manifest;
import android.os.SystemClock;

import com.segment.analytics.Analytics;
import com.valvilor.src.BackendProcess;

import org.robolectric.Shadows;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The host's part under Robolectric, which runs every test's app in one process: a device grants
 * an app its install-time permissions before the app starts, and a new app process starts without
 * the singletons of the last one; its VM is Dalvik for the libraries that ask; the network it
 * talks to (the backend stand-in) is up.
 * ValvilorApplication itself runs as it is. Robolectric
 * picks this class up by its name (Test + the manifest's application class).
 */
public class TestValvilorApplication extends ValvilorApplication implements TestLifecycleApplication {

	/** The manifest's permissions that Android grants at install (normal, and signature ones of this app). */
	static final String[] INSTALL_TIME_PERMISSIONS = {
			Manifest.permission.INTERNET,
			Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.VIBRATE,
			Manifest.permission.WAKE_LOCK,
			com.valvilor.src.Manifest.permission.C2D_MESSAGE,
			com.valvilor.src.Manifest.permission.LAYER_PUSH,
			com.valvilor.src.Manifest.permission.MAPS_RECEIVE,
			com.valvilor.src.Manifest.permission.RECEIVE_ADM_MESSAGE,
			com.valvilor.src.Manifest.permission.UA_DATA,
	};

	@Override
	public void onCreate() {
		BackendProcess.ensureStarted();
		runsOnDalvik();
		// the device's clock shows the real time (Robolectric's starts near 1970)
		SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
		Shadows.shadowOf(this).grantPermissions(INSTALL_TIME_PERMISSIONS);
		super.onCreate();
	}

	/**
	 * As on a device, Retrofit hands answers to the main thread: it picks that platform when the VM
	 * is Dalvik. OkHttp's platform is taken first, so it keeps the JVM's TLS.
	 */
	private static void runsOnDalvik() {
		okhttp3.internal.platform.Platform.get();
		String vm = System.getProperty("java.vm.name");
		System.setProperty("java.vm.name", "Dalvik");
		try {
			Class.forName("retrofit2.Platform", true, TestValvilorApplication.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		} finally {
			System.setProperty("java.vm.name", vm);
		}
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	/** The app's and the libraries' process-wide singletons, which a new app process starts without. */
	private static final String[][] PROCESS_SINGLETONS = {
			{"com.valvilor.src.utils.Settings", "instance"},
			{"com.valvilor.src.utils.Constants", "constants"},
			{"com.valvilor.src.services.api.retrofit.ApiBuilder", "apiBuilder"},
			{"com.valvilor.src.controllers.ColorsPicker", "instance"},
			{"com.valvilor.src.controllers.FontsFactory", "instance", "context"},
			{"com.valvilor.src.utils.AnalyticsHelper", "instance"},
			{"com.valvilor.src.controllers.chat.LayerChatHelper", "sLayerClient", "sAuthProvider", "application"},
			{"com.valvilor.src.controllers.MorePagesController", "morePagesController"},
			{"com.segment.analytics.Analytics", "singleton"},
			{"com.squareup.picasso.Picasso", "singleton"},
			{"com.urbanairship.UAirship", "sharedAirship"},
			{"io.intercom.android.sdk.Intercom", "client"},
	};

	/** The process ends with the test: its singletons go with it. */
	@Override
	public void afterTest(Method method) {
		try {
			for (String[] entry : PROCESS_SINGLETONS) {
				Class<?> owner = Class.forName(entry[0]);
				for (int i = 1; i < entry.length; i++) {
					setStatic(owner, entry[i], null);
				}
			}
			((List<?>) getStatic(Analytics.class, "INSTANCES")).clear();
			((java.util.Map<?, ?>) getStatic(android.support.v4.content.FileProvider.class, "sCache")).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object getStatic(Class<?> owner, String name) throws ReflectiveOperationException {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private static void setStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
