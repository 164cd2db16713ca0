package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.EmbeddedBrowserActivity;
import com.valvilor.src.ui.fragments.dialogs.EmbeddedBrowserControlsDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Shared steps of the link and document jobs: sharing from the in-app browser, what the chooser gets. */
final class LinkJobs {
	private LinkJobs() {
	}

	/** Share from the browser's options menu: what the chooser is given. */
	static Intent share(EmbeddedBrowserActivity browser) {
		Shadows.shadowOf(browser).clickMenuItem(R.id.options);
		String tag = EmbeddedBrowserControlsDialog.class.getName();
		Wait.until("the browser's options", 5, () -> browser.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& browser.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		SchoolJobs.tap(browser.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.browser_share_button));
		return chosen(browser);
	}

	/** The intent the screen hands to the chooser it starts. */
	static Intent chosen(Activity screen) {
		Intent[] next = new Intent[1];
		Wait.until("the chooser", 10, () -> (next[0] = Shadows.shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, next[0].getAction());
		return next[0].getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** The text of a file shared through the app's file provider (its "cache" path: the cache folder). */
	static String read(Uri uri) throws Exception {
		assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".fileprovider", uri.getAuthority());
		assertEquals("cache", uri.getPathSegments().get(0));
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getPath().substring("/cache/".length()));
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}
}
