/*
 * Checks three helpers with Robolectric. Error text is read only from the "errors" key. A
 * permission counts only after it is granted. An unreadable photo gives null and leaves no JPEG_
 * file in the cache.
 */
package com.valvilor.src.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The server's error text that every failed API call shows, the permission gate of location check-in, and a picked
 * profile photo that can't be read.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void extractErrorMessageReadsTheServersErrorsKeyAndNothingElse() {
		// A string value is returned as it is, and an array comes back as its JSON text.
		assertEquals("Wrong email or password", Utils.extractErrorMessage("{\"errors\":\"Wrong email or password\"}"));
		assertEquals("[\"a\",\"b\"]", Utils.extractErrorMessage("{\"errors\":[\"a\",\"b\"]}"));
		// Another key, non-JSON text and null all give "" instead of failing.
		assertEquals("", Utils.extractErrorMessage("{\"message\":\"x\"}"));
		assertEquals("", Utils.extractErrorMessage("<html>502</html>"));
		assertEquals("", Utils.extractErrorMessage(null));
	}

	@Test
	public void permissionCountsOnlyWhenGranted() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric starts with the permission denied, so the same call flips once it is
		// granted.
		assertFalse(Utils.isPermissionGranted(app, Manifest.permission.ACCESS_FINE_LOCATION));
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		assertTrue(Utils.isPermissionGranted(app, Manifest.permission.ACCESS_FINE_LOCATION));
	}

	@Test
	public void aPhotoThatCantBeReadGivesNoFileRatherThanAnEmptyOne() {
		Application app = RuntimeEnvironment.getApplication();
		// The file never exists, so it cannot be read.
		assertNull(BitmapUtils.resampleBitmapToNewFile(app, Uri.fromFile(new File(app.getCacheDir(), "gone.jpg"))));
		// No JPEG_ file must be left behind in the cache for the failed read.
		assertEquals(0, app.getCacheDir().list((dir, name) -> name.startsWith("JPEG_")).length);
	}
}
