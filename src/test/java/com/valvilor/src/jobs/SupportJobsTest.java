package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.login.LoginByEmailActivity;
import com.valvilor.src.ui.fragments.dialogs.LoginHelpDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import io.intercom.android.sdk.Intercom;

/** Help from support on the sign-in screens, and the signed-in user known to support and analytics. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

	/**
	 * "another problem with the app" in the sign-in screen's help reaches support with an
	 * unregistered user of the school; once signed in, the user's id is the one registered with
	 * support and the one Segment keeps (its traits and its queue of events).
	 */
	@Test
	public void helpReachesSupportUnregisteredAndTheSignedInUserIsRegistered() throws Exception {
		LoginByEmailActivity login = SignInJobs.emailSignIn();
		View help = helpDialog(login);
		SchoolJobs.tap(help.findViewById(R.id.another_app_prob));
		assertTrue(intercom("unidentified", Boolean.class));
		assertNull(intercom("userId", String.class));
		assertEquals(SchoolJobs.BRANDED_SCHOOL, intercom("attributes", Map.class).get("school"));
		segmentQueueHolds("\"event\":\"Open Valvilor Chat Support\"");

		SignInJobs.type(login, R.id.email, SignInJobs.ADA_EMAIL, R.id.password, SignInJobs.ADA_PASSWORD);
		SignInJobs.tap(login, R.id.login_button);
		SignInJobs.nextIntent(login, HomeActivity.class);
		assertEquals(SignInJobs.ADA, intercom("userId", String.class));
		assertFalse(intercom("unidentified", Boolean.class));
		assertEquals("ada.park@northfield.edu", intercom("attributes", Map.class).get("email"));
		Wait.until("Segment's traits of the user", 10, () -> SignInJobs.ADA.equals(segmentTraits().get("userId").getAsString()));
		segmentQueueHolds("\"type\":\"identify\"", "\"userId\":\"" + SignInJobs.ADA + "\"");
	}

	/** A question outside the app is answered on the screen (ask the school): support is not opened. */
	@Test
	public void aQuestionOutsideTheAppIsNotForSupport() throws Exception {
		LoginByEmailActivity login = SignInJobs.emailSignIn();
		SchoolJobs.tap(helpDialog(login).findViewById(R.id.outside_the_app));
		assertEquals(login.getString(R.string.help_text_outside_app), ShadowToast.getTextOfLatestToast());
		assertFalse(intercom("unidentified", Boolean.class));
		assertNull(intercom("userId", String.class));
	}

	/** Taps the screen's help link: the help dialog's view. */
	private static View helpDialog(LoginByEmailActivity login) {
		assertEquals(login.getString(R.string.signin_need_help), SchoolJobs.seenText(login.getWindow().getDecorView(), R.id.help_text));
		SignInJobs.tap(login, R.id.help_text);
		DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(LoginHelpDialog.class.getName());
		Wait.until("the help dialog", 5, () -> dialog.getView() != null);
		return dialog.getView();
	}

	/** What the support stand-in keeps of the user (it shows nothing to read it by). */
	private static <T> T intercom(String field, Class<T> type) throws ReflectiveOperationException {
		Field f = Intercom.class.getDeclaredField(field);
		f.setAccessible(true);
		return type.cast(f.get(Intercom.client()));
	}

	/** The user's traits Segment keeps in its preferences (under its tag, the write key). */
	private static JsonObject segmentTraits() {
		Context app = RuntimeEnvironment.getApplication();
		String tag = app.getString(R.string.segment_write_key);
		String traits = app.getSharedPreferences("analytics-android-" + tag, Context.MODE_PRIVATE).getString("traits-" + tag, "{}");
		return new JsonParser().parse(traits).getAsJsonObject();
	}

	/** Segment's queue of events to upload (kept on disk while it can't reach its server) comes to hold them all. */
	private static void segmentQueueHolds(String... texts) {
		Context app = RuntimeEnvironment.getApplication();
		File queue = new File(app.getDir("segment-disk-queue", Context.MODE_PRIVATE), app.getString(R.string.segment_write_key));
		Wait.until("Segment's queue holding " + String.join(", ", texts), 15, () -> {
			try {
				String payloads = new String(Files.readAllBytes(queue.toPath()), StandardCharsets.ISO_8859_1);
				for (String text : texts) {
					if (!payloads.contains(text)) {
						return false;
					}
				}
				return true;
			} catch (java.io.IOException notYet) {
				return false;
			}
		});
	}
}
