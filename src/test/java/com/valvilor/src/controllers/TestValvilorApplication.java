package com.valvilor.src.controllers;

import android.Manifest;

import com.segment.analytics.Analytics;
import com.valvilor.src.BackendProcess;
import com.squareup.picasso.Picasso;

import org.robolectric.Shadows;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The host's part under Robolectric, which runs every test's app in one process: a device grants
 * an app its install-time permissions before the app starts, and a new app process starts without
 * the library singletons of the last one; the network it talks to (the backend stand-in) is up.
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
		Shadows.shadowOf(this).grantPermissions(INSTALL_TIME_PERMISSIONS);
		super.onCreate();
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	/** The process ends with the test: the analytics and image-loader singletons go with it. */
	@Override
	public void afterTest(Method method) {
		try {
			setStatic(Analytics.class, "singleton", null);
			((List<?>) getStatic(Analytics.class, "INSTANCES")).clear();
			setStatic(Picasso.class, "singleton", null);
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
