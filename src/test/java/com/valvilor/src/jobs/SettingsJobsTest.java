/*
 * Robolectric tests that go through the settings screen and the screens it opens. Each test then
 * checks what was kept, either by asking the backend services directly or by building the screen
 * again. Sign-in comes from HomeJobs.home or OnboardingJobs.signInAndRoute. Taps go through
 * SchoolJobs, dialog buttons through ProfileJobs, and requests are checked against
 * BackendProcess.lastLine. The private helpers find the primary address row, the first EditText in
 * a view tree, the refresh alarm among scheduled alarms, and the names in a manageables list.
 * Tests that change the shared account's primary email set it back, and the password and deletion
 * test signs in with its own seeded account.
 */
package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilor.src.BackendProcess;
import com.valvilor.src.R;
import com.valvilor.src.activities.BackgroundRefreshActivity;
import com.valvilor.src.activities.ChangePasswordActivity;
import com.valvilor.src.activities.EditSettingsActivity;
import com.valvilor.src.activities.EmbeddedBrowserActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.ManageablesActivity;
import com.valvilor.src.activities.NotificationsPreferencesActivity;
import com.valvilor.src.activities.QuestionsActivity;
import com.valvilor.src.activities.SettingsActivity;
import com.valvilor.src.activities.SplashActivity;
import com.valvilor.src.activities.UserProfileActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Manageable;
import com.valvilor.src.orm.daos.EventsDao;
import com.valvilor.src.models.api.response.PermissionResponse;
import com.valvilor.src.models.core.TimeZone;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.receivers.BackgroundRefreshReminderReceiver;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.dialogs.ServerSelectionDialog;
import com.valvilor.src.ui.views.ConfirmEmailEditText;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.ServerUtils;
import com.valvilor.src.utils.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Settings, notification preferences, background refresh, manageables and log out; their rules. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * Campus id that choosing "Riverside Campus" must store; it is compared with the stored user's
	 * campus id.
	 */
	private static final String RIVERSIDE = "5c10c0000000000000000002";
	/** A seeded user (stubs/backend/data/events.json) whose account is deleted here. */
	private static final String KAI_EMAIL = "kai.sato@northfield.edu";
	/**
	 * Password the seeded account starts with; the password test replaces it and then deletes the
	 * account, so this account serves only that test.
	 */
	private static final String KAI_PASSWORD = "Quad-Jazz-2027";

	/**
	 * Runs after every test, so calls a test left open are settled before the next one.
	 */
	@After
	public void callsFinish() throws ReflectiveOperationException {
		SignInJobs.settle();
	}

	/**
	 * Who can message me, invisible mode, campus and time zone are stored on the stand-in
	 * and show so when the screen opens again; the other rows open their screens, feedback is sent
	 * (and an empty one refused).
	 */
	@Test
	public void changedSettingsAreStoredAndShowWhenTheScreenOpensAgain() throws Exception {
		SettingsActivity settings = ProfileJobs.settings(HomeJobs.home());
		// Starting values of the signed-in user, before any change is made.
		assertEquals("Student", SchoolJobs.text(settings, R.id.student_role));
		assertEquals("Main Campus", SchoolJobs.text(settings, R.id.user_campus));
		assertEquals("Everyone", SchoolJobs.text(settings, R.id.contact_me_option));

		SchoolJobs.tap(settings.findViewById(R.id.contact_me_layout));
		// choose picks the entry equal to "My connections" in the dialog that the tap opened.
		ProfileJobs.choose("My connections"::equals);
		SchoolJobs.until("the contact setting", () -> "My connections".equals(SchoolJobs.text(settings, R.id.contact_me_option)));
		SchoolJobs.tap(settings.findViewById(R.id.settings_invisible_switch));
		// Invisible mode is checked through the state UserWrapper holds rather than through the
		// switch view.
		SchoolJobs.until("invisible mode", UserWrapper::getInvisibleMode);
		SchoolJobs.tap(settings.findViewById(R.id.campus_layout));
		ProfileJobs.choose("Riverside Campus"::equals);
		SchoolJobs.until("the campus", () -> "Riverside Campus".equals(SchoolJobs.text(settings, R.id.user_campus)));
		SchoolJobs.tap(settings.findViewById(R.id.time_zone_layout));
		// Time zones are picked by their value, not by their displayed label.
		ProfileJobs.choose(zone -> "Asia/Tokyo".equals(((TimeZone) zone).getValue()));
		SchoolJobs.until("the time zone", () -> "Asia/Tokyo".equals(SchoolJobs.text(settings, R.id.settings_time_zone_value)));
		// The settings screen's result intent carries a flag saying the time zone changed, for the
		// activity that started it.
		assertTrue(Shadows.shadowOf(settings).getResultIntent().getBooleanExtra(SettingsActivity.EXTRA_TIMEZONE_CHANGED, false));
		SignInJobs.settle();

		// ProfileJobs.stored reads the user back, so these asserts check what was saved and not
		// only what the screen shows.
		User stored = ProfileJobs.stored();
		assertEquals(UserWrapper.ContactMeParameters.MY_CONNECTIONS, stored.getWhoCanContact());
		assertTrue(stored.isInvisible());
		assertEquals(RIVERSIDE, stored.getCampus().getId());
		assertEquals("Asia/Tokyo", stored.getTimezone());
		// Choosing a time zone also sets the override flag on the user.
		assertTrue(stored.isTimeZoneOverride());

		// A new activity built with setup loads its values again, so these checks fail if the
		// changes were held only by the first screen.
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("My connections", SchoolJobs.text(again, R.id.contact_me_option));
		assertTrue(((SwitchCompat) again.findViewById(R.id.settings_invisible_switch)).isChecked());
		assertEquals("Riverside Campus", SchoolJobs.text(again, R.id.user_campus));
		assertEquals("Asia/Tokyo", SchoolJobs.text(again, R.id.settings_time_zone_value));

		// terms, privacy and the school's questions open
		SchoolJobs.tap(again.findViewById(R.id.terms_layout));
		assertEquals("valvilor://open_terms", HomeJobs.started(again, EmbeddedBrowserActivity.class).getDataString());
		SchoolJobs.tap(again.findViewById(R.id.privacy_layout));
		assertEquals("valvilor://open_privacy", HomeJobs.started(again, EmbeddedBrowserActivity.class).getDataString());
		SchoolJobs.tap(again.findViewById(R.id.school_questions_panel));
		assertEquals("school", HomeJobs.started(again, QuestionsActivity.class).getStringExtra(QuestionsActivity.QUESTION_TYPE_INTENT_EXTRA));

		// feedback: an empty one is refused, a written one is sent
		SchoolJobs.tap(again.findViewById(R.id.feedback_layout));
		// Pressing the positive button with the field empty gives a toast and sends nothing;
		// lastLine returning null shows that no feedback POST was made.
		ProfileJobs.press(ProfileJobs.POSITIVE);
		assertEquals("Please write your feedback first.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, BackendProcess.lastLine("POST /v18/feedbacks "));
		SchoolJobs.tap(again.findViewById(R.id.feedback_layout));
		// The feedback dialog's text field is found by walking its view tree with editText.
		editText(ProfileJobs.alert().getWindow().getDecorView()).setText("The map could show bike racks.");
		ProfileJobs.press(ProfileJobs.POSITIVE);
		SchoolJobs.until("the feedback", () -> "Thank you! Your feedback was sent.".equals(ShadowToast.getTextOfLatestToast()));
		// lastLine with a request prefix gives the latest matching log line, which here ends in
		// status 200.
		assertEquals("POST /v18/feedbacks -> 200", BackendProcess.lastLine("POST /v18/feedbacks "));
	}

	/**
	 * Emails: a confirmed other address made primary is the one shown, stored and signed in
	 * with; a new address is added (sent once) unconfirmed, and the link emailed for it confirms it.
	 */
	@Test
	public void aNewPrimaryEmailIsTheOneShownAndSignedInWith() throws Exception {
		SettingsActivity settings = ProfileJobs.settings(HomeJobs.home());
		SchoolJobs.tap(settings.findViewById(R.id.settings_emails_layout));
		EditSettingsActivity emails = SignInJobs.open(HomeJobs.started(settings, EditSettingsActivity.class), EditSettingsActivity.class);
		// The done button is first checked to be visible, and then its text color is checked to
		// read on the toolbar's background color.
		TextView done = SchoolJobs.seen(emails.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_done_button));
		assertTrue(SchoolJobs.readable(done.getCurrentTextColor(), ((android.graphics.drawable.ColorDrawable) emails.findViewById(R.id.toolbar).getBackground()).getColor()));
		ViewGroup rows = emails.findViewById(R.id.email_layout);
		// This user starts with three address rows.
		SchoolJobs.until("the addresses", () -> rows.getChildCount() == 3);
		assertEquals(HomeJobs.DANA_EMAIL, primaryShown(rows));

		String alumni = "dana.reyes@alumni.northfield.edu";
		ConfirmEmailEditText row = (ConfirmEmailEditText) HomeJobs.rowOf(rows, HomeJobs.withText(rows, alumni));
		// A confirmed address that is not primary shows the empty string as its action; tapping it
		// and pressing positive makes it primary.
		assertEquals(emails.getString(R.string.empty), SchoolJobs.text(row, R.id.action_tv));
		assertTrue("the locked address reads on white", SchoolJobs.readable(((TextView) row.findViewById(R.id.email_edit)).getCurrentTextColor(), 0xFFFFFFFF));
		SchoolJobs.tap(row.findViewById(R.id.action_tv));
		ProfileJobs.press(ProfileJobs.POSITIVE);
		// primaryShown reads the row whose action says "Primary", so it changes only once the
		// screen shows the new state.
		SchoolJobs.until("the new primary address", () -> alumni.equals(primaryShown(rows)));
		assertEquals(alumni, ProfileJobs.stored().getPrimaryEmail());
		// The signed-in user that UserWrapper holds picks up the new address too, possibly after
		// the stored one.
		SchoolJobs.until("the stored user", () -> alumni.equals(UserWrapper.getLoggedUser().getPrimaryEmail()));
		// signing in again takes the new address (the app goes on with that session)
		UserWrapper.saveLoggedUser(ApiBuilder.getInstance().obtainUserService().loginWithEmail("", "", "", "android", "UTC",
				alumni, HomeJobs.DANA_PASSWORD, null, null).execute().body());

		// an address not yet confirmed is offered a new confirmation email instead, and sent it
		ConfirmEmailEditText unconfirmed = (ConfirmEmailEditText) HomeJobs.rowOf(rows, HomeJobs.withText(rows, "dana.reyes@mail.example"));
		// For an unconfirmed address, the action opens the verify dialog instead of making it
		// primary.
		SchoolJobs.tap(unconfirmed.findViewById(R.id.action_tv));
		assertEquals(emails.getString(R.string.verify_secondary_email_title), SchoolJobs.text(ProfileJobs.alert().getWindow().getDecorView(), R.id.alertTitle));
		ProfileJobs.press(ProfileJobs.POSITIVE);
		// emailedCode gives what was mailed to the address; a non-empty value shows that a
		// confirmation was sent.
		assertFalse(SignInJobs.emailedCode("dana.reyes@mail.example").isEmpty());
		SignInJobs.settle();
		assertEquals(emails.getString(R.string.activity_edit_profile_verification_sent),
				SchoolJobs.text(ProfileJobs.alert().getWindow().getDecorView(), android.R.id.message));
		ProfileJobs.press(ProfileJobs.POSITIVE);

		// the former primary address was kept, confirmed: it becomes the primary one again
		ConfirmEmailEditText former = (ConfirmEmailEditText) HomeJobs.rowOf(rows, HomeJobs.withText(rows, HomeJobs.DANA_EMAIL));
		SchoolJobs.tap(former.findViewById(R.id.action_tv));
		ProfileJobs.press(ProfileJobs.POSITIVE);
		SchoolJobs.until("the first address again", () -> HomeJobs.DANA_EMAIL.equals(primaryShown(rows)));

		// a new address is added unconfirmed and its code emailed
		String work = "dana.reyes@work.example";
		SchoolJobs.tap(emails.findViewById(R.id.add_email));
		// add_email appends a new row, so its field is in the last child of the list.
		EditText field = editText(rows.getChildAt(rows.getChildCount() - 1));
		field.setText(work);
		// IME_ACTION_DONE submits the typed address, which adds it and brings up the
		// verification-sent dialog.
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		assertEquals(emails.getString(R.string.activity_edit_profile_verification_sent),
				SchoolJobs.text(ProfileJobs.alert().getWindow().getDecorView(), android.R.id.message));
		// Four rows means the three first addresses plus the new one.
		SchoolJobs.until("the new address", () -> rows.getChildCount() == 4 && HomeJobs.withText(rows, work) != null);
		// The new row offers to send a verification email, as an unconfirmed address does.
		assertEquals(emails.getString(R.string.verify_account_default_email), SchoolJobs.text(HomeJobs.rowOf(rows, HomeJobs.withText(rows, work)), R.id.action_tv));
		SignInJobs.settle(); // every answer handled: the address was sent once, not again when its row went
		assertNotEquals("This email address is already in use.", ShadowToast.getTextOfLatestToast());
		// the link emailed for it, opened as from the mail, confirms it: on the screen opened again, it is made primary
		new java.net.URL(SignInJobs.emailedCode(work)).openStream().close();
		// Going back and opening the email screen again reloads the rows, now with the address
		// confirmed.
		SchoolJobs.tap(AgendaJobs.actionBar(emails).findViewById(R.id.actionbar_back_button));
		SchoolJobs.tap(settings.findViewById(R.id.settings_emails_layout));
		ViewGroup again = SignInJobs.open(HomeJobs.started(settings, EditSettingsActivity.class), EditSettingsActivity.class).findViewById(R.id.email_layout);
		SchoolJobs.until("the confirmed address", () -> HomeJobs.withText(again, work) != null);
		SchoolJobs.tap(HomeJobs.rowOf(again, HomeJobs.withText(again, work)).findViewById(R.id.action_tv));
		ProfileJobs.press(ProfileJobs.POSITIVE);
		SchoolJobs.until("the added address made primary", () -> work.equals(primaryShown(again)));
		SchoolJobs.tap(HomeJobs.rowOf(again, HomeJobs.withText(again, HomeJobs.DANA_EMAIL)).findViewById(R.id.action_tv));
		ProfileJobs.press(ProfileJobs.POSITIVE); // the first address again, for the other tests' sign-in
		SchoolJobs.until("the first address again", () -> HomeJobs.DANA_EMAIL.equals(primaryShown(again)));
	}

	/**
	 * Password and account: the password is changed with the emailed code (a mismatched
	 * confirmation refused first); the account is deleted, the app logs out, and it can no longer
	 * sign in.
	 */
	@Test
	public void aChangedPasswordSignsInAndADeletedAccountNoLonger() throws Exception {
		// Signs in with the account kept for this test, because the test deletes it.
		SettingsActivity settings = ProfileJobs.settings(OnboardingJobs.signInAndRoute(KAI_EMAIL, KAI_PASSWORD,
				HomeActivity.class));
		SchoolJobs.tap(settings.findViewById(R.id.settings_change_password_panel));
		ChangePasswordActivity change = SignInJobs.open(HomeJobs.started(settings, ChangePasswordActivity.class),
				ChangePasswordActivity.class);
		// Asks for the code that is emailed and then typed in with the new password.
		SchoolJobs.tap(change.findViewById(R.id.change_password_send_code));
		String renewed = "Quad-Jazz-2028";
		// type fills each field id with the text after it; the confirmation differs from the new
		// password so the mismatch error shows.
		SignInJobs.type(change, R.id.change_password_code, SignInJobs.emailedCode(KAI_EMAIL), R.id.change_password_new, renewed,
				R.id.change_password_confirm, "Quad-Jazz-2029");
		SchoolJobs.tap(change.findViewById(R.id.change_password_submit));
		assertEquals(change.getString(R.string.change_password_mismatch),
				String.valueOf(((EditText) change.findViewById(R.id.change_password_confirm)).getError()));
		// The mismatch is caught on the device: no verify_email request reached the backend.
		assertEquals(null, BackendProcess.lastLine("POST /v18/user_passwords/verify_email "));
		SignInJobs.type(change, R.id.change_password_confirm, renewed);
		SchoolJobs.tap(change.findViewById(R.id.change_password_submit));
		// The screen finishing marks that the new password was saved.
		SchoolJobs.until("the password saved", change::isFinishing);
		// signIn calls the login service directly: the old password now gets 401 and the new one
		// gets 200.
		assertEquals(401, signIn(KAI_PASSWORD).code());
		retrofit2.Response<UserWrapper> signedIn = signIn(renewed);
		assertEquals(200, signedIn.code());
		// Saves the user from the new sign-in so that the deletion runs with a current session.
		UserWrapper.saveLoggedUser(signedIn.body());

		SchoolJobs.tap(settings.findViewById(R.id.delete_account_layout));
		// confirm presses the confirmation in the dialog held by the settings fragment's child
		// fragment manager.
		ProfileJobs.confirm(ProfileJobs.fragment(settings).getChildFragmentManager());
		// After the deletion the app starts the splash screen, which HomeJobs.started checks for.
		HomeJobs.started(settings, SplashActivity.class);
		assertFalse(ValvilorApplication.isLoggedIn());
		assertEquals("DELETE /v18/user -> 200", BackendProcess.lastLine("DELETE /v18/user "));
		// The deleted account cannot sign in even with its latest password.
		assertEquals(401, signIn(renewed).code());
	}

	/**
	 * Calls the login endpoint synchronously with the fixed account email and the given password,
	 * filling the other parameters with empty strings and nulls, and returns the raw response so
	 * callers can read its code, such as 200 or 401.
	 */
	private static retrofit2.Response<UserWrapper> signIn(String password) throws java.io.IOException {
		return ApiBuilder.getInstance().obtainUserService().loginWithEmail("", "", "", "android", "UTC",
				KAI_EMAIL, password, null, null).execute();
	}

	/** Each switch flipped is stored and shows so when the screen opens again. */
	@Test
	public void notificationSwitchesAreStoredAndShowWhenTheScreenOpensAgain() throws Exception {
		// Signs in with the account whose group list is checked below.
		SettingsActivity settings = ProfileJobs.settings(OnboardingJobs.signInAndRoute(SignInJobs.ADA_EMAIL, SignInJobs.ADA_PASSWORD,
				HomeActivity.class));
		SchoolJobs.tap(settings.findViewById(R.id.settings_notifications_panel));
		NotificationsPreferencesActivity screen = SignInJobs.open(HomeJobs.started(settings, NotificationsPreferencesActivity.class),
				NotificationsPreferencesActivity.class);
		SwitchCompat personal = screen.findViewById(R.id.personal_notification_permission_switch_button);
		SwitchCompat feed = screen.findViewById(R.id.campus_feed_permission_switch_button);
		SwitchCompat groups = screen.findViewById(R.id.all_my_groups_notification_permission_switch_button);
		RecyclerView groupRows = screen.findViewById(R.id.my_groups_recycler_view);
		// All three switches start on and the group rows are loaded; the personal switch being
		// enabled shows the screen has finished loading.
		SchoolJobs.until("the preferences", () -> personal.isChecked() && feed.isChecked() && groups.isChecked()
				&& groupRows.getChildCount() > 0 && personal.isEnabled());

		flip(screen, personal);
		flip(screen, feed);
		// Turning off the campus feed hides its channels panel.
		assertEquals(View.GONE, screen.findViewById(R.id.campus_feed_channels_notification_panel).getVisibility());
		assertEquals("Chess Club", SchoolJobs.text(groupRows.getChildAt(0), R.id.notification_permission_text_view));
		// Turns off the first group's switch only; the second group's stays on.
		SchoolJobs.tap(groupRows.getChildAt(0).findViewById(R.id.notification_permission_switch_button));
		SignInJobs.settle();
		// Reads the preferences back from the service: the two flipped switches show as
		// replies-and-likes and thread discussions off, the all-groups lists flag stays on, and
		// only the first group's permission is off.
		PermissionResponse stored = ApiBuilder.getInstance().obtainNotificationsService().getNotificationsPermissions().execute().body();
		assertFalse(stored.getRepliesAndLikes().isEnabled());
		assertFalse(stored.getThreadDiscussions().isEnabled());
		assertTrue(stored.getLists().isEnabled());
		assertFalse(stored.getListPermissions().get(0).isEnabled());
		assertTrue(stored.getListPermissions().get(1).isEnabled());

		// A screen built again must show the stored values, not the ones set by hand.
		NotificationsPreferencesActivity again = Robolectric.buildActivity(NotificationsPreferencesActivity.class).setup().get();
		SwitchCompat groupsAgain = again.findViewById(R.id.all_my_groups_notification_permission_switch_button);
		RecyclerView groupRowsAgain = again.findViewById(R.id.my_groups_recycler_view);
		SchoolJobs.until("the preferences again", () -> groupsAgain.isChecked() && groupRowsAgain.getChildCount() > 1);
		assertFalse(((SwitchCompat) groupRowsAgain.getChildAt(0).findViewById(R.id.notification_permission_switch_button)).isChecked());
		assertTrue(((SwitchCompat) groupRowsAgain.getChildAt(1).findViewById(R.id.notification_permission_switch_button)).isChecked());
		assertFalse(((SwitchCompat) again.findViewById(R.id.personal_notification_permission_switch_button)).isChecked());
		assertFalse(((SwitchCompat) again.findViewById(R.id.campus_feed_permission_switch_button)).isChecked());
		// Turning the all-groups switch off must be stored as lists disabled.
		flip(again, groupsAgain);
		assertFalse(ApiBuilder.getInstance().obtainNotificationsService().getNotificationsPermissions().execute().body()
				.getLists().isEnabled());
	}

	/**
	 * The chosen interval sets the alarm and shows in the settings; its firing syncs the
	 * agenda and sets the next one.
	 */
	@Test
	public void theChosenRefreshIntervalSetsTheAlarmWhoseFiringSyncsTheAgenda() throws Exception {
		SettingsActivity settings = ProfileJobs.settings(HomeJobs.home());
		SchoolJobs.tap(settings.findViewById(R.id.background_refresh_layout));
		BackgroundRefreshActivity refresh = SignInJobs.open(HomeJobs.started(settings, BackgroundRefreshActivity.class),
				BackgroundRefreshActivity.class);
		ListView options = refresh.findViewById(R.id.refresh_options_listview);
		// Taken before the choice, so the alarm's delay can be measured from it.
		long before = System.currentTimeMillis();
		// The option at position 2 must be on screen before it is clicked.
		SchoolJobs.seen(options.getChildAt(2).findViewById(R.id.title));
		// performItemClick with position and id 2 chooses that option, and the screen finishes at
		// once.
		options.performItemClick(null, 2, 2);
		assertTrue(refresh.isFinishing());

		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = refreshAlarm(alarms.getScheduledAlarms());
		assertNotNull(alarm);
		// Whole minutes from before to the trigger time, rounded down: 1,800,000 ms gives 30 and
		// 1,799,999 ms gives 29, and both pass.
		long minutes = (alarm.triggerAtTime - before) / 60_000;
		assertTrue("in 30 minutes: " + minutes, minutes >= 29 && minutes <= 30);
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("Every 30 minutes", SchoolJobs.text(again, R.id.settings_background_refresh_value));

		// The last events line before the alarm fires, kept to compare with the one after it.
		String syncs = BackendProcess.lastLine("GET /v18/events -> ");
		// fireAlarm sends the alarm's pending intent, and runStartedSync runs the sync that the
		// firing started.
		alarms.fireAlarm(alarm);
		AgendaJobs.runStartedSync();
		// The events line after the firing must differ from the one before, which shows that a
		// sync reached the backend.
		assertTrue(syncs != BackendProcess.lastLine("GET /v18/events -> "));
		// The firing sets the following alarm, found again by its receiver.
		assertNotNull("the next alarm", refreshAlarm(alarms.getScheduledAlarms()));
	}

	/** From the profile, the manageables list the calendars (and groups) the user manages. */
	@Test
	public void manageablesListWhatTheUserManages() throws Exception {
		// Signs in with the account whose managed calendar and group are checked.
		HomeActivity home = OnboardingJobs.signInAndRoute(SignInJobs.ADA_EMAIL, SignInJobs.ADA_PASSWORD, HomeActivity.class);
		UserProfileActivity profile = ProfileJobs.profile(home);
		SchoolJobs.tap(profile.findViewById(R.id.manage_calendar));
		ManageablesActivity calendars = SignInJobs.open(HomeJobs.started(profile, ManageablesActivity.class), ManageablesActivity.class);
		// names joins the row names with commas, so one managed calendar reads as just its name.
		assertEquals("Arts & Music", names(calendars));

		// Starts the manageables screen for groups directly, with null as its last argument.
		ManageablesActivity.start(profile, Manageable.ManageableType.GROUP, null);
		assertEquals("Chess Club", names(SignInJobs.open(HomeJobs.started(profile, ManageablesActivity.class), ManageablesActivity.class)));
	}

	/** Log out: the session ends on the stand-in, the user and the stored data are cleared, the app starts again. */
	@Test
	public void logOutClearsTheUserAndTheStoredDataAndReturnsToTheStart() throws Exception {
		SettingsActivity settings = ProfileJobs.settings(HomeJobs.home());
		// Sets the refresh alarm and runs a sync so there are stored events for the log out to
		// clear.
		AgendaJobs.refreshAlarm(settings);
		AgendaJobs.runStartedSync();
		EventsDao events = new EventsDao(settings);
		assertTrue(events.count() > 0);
		// While signed in, the primary email is kept in Settings.
		assertFalse(Settings.getInstance().getValue(UserWrapper.KEY_PRIMARY_EMAIL, "").isEmpty());
		SchoolJobs.tap(settings.findViewById(R.id.settings_logout_layout));
		ProfileJobs.confirm(ProfileJobs.fragment(settings).getChildFragmentManager());
		HomeJobs.started(settings, SplashActivity.class);
		assertFalse(ValvilorApplication.isLoggedIn());
		// After log out the key reads as the empty default.
		assertEquals("", Settings.getInstance().getValue(UserWrapper.KEY_PRIMARY_EMAIL, ""));
		assertEquals("DELETE /v18/sessions -> 200", BackendProcess.lastLine("DELETE /v18/sessions"));
		// Every locally stored event is removed.
		assertEquals(0, events.count());
		// Closes the DAO that this test opened.
		events.close();
	}

	/** The server selection dialog saves the chosen server and logs out. */
	@Test
	public void choosingAnotherServerLogsOut() throws Exception {
		HomeActivity home = HomeJobs.home();
		// Builds the dialog with three server labels and the home screen as its parent, then shows
		// it.
		ServerSelectionDialog dialog = new ServerSelectionDialog();
		android.os.Bundle args = new android.os.Bundle();
		args.putStringArray(ServerSelectionDialog.DATA, new String[]{"US", "Canada", "Australia"});
		dialog.setArguments(args);
		dialog.setParentActivity(home);
		dialog.show(home.getSupportFragmentManager(), "server");
		// Runs the looper so the dialog shows and lays out its list.
		ShadowLooper.idleMainLooper();
		// An index other than the current server's: 1 when the current one is 0, otherwise 0.
		int other = ServerUtils.getCurrentServerIndex() == 0 ? 1 : 0;
		ListView rows = ((android.app.AlertDialog) dialog.getDialog()).getListView();
		SchoolJobs.seen(rows.getChildAt(other));
		rows.performItemClick(null, other, other);
		ShadowLooper.idleMainLooper();
		// The chosen server's URL is now the one in Constants, the user is logged out and the
		// splash screen was started.
		assertEquals(ServerUtils.getServerByIndex(other), Constants.getInstance().serverUrl);
		assertFalse(ValvilorApplication.isLoggedIn());
		HomeJobs.started(home, SplashActivity.class);
	}

	/**
	 * Flips one switch and waits until the change is stored: the switch is enabled again, holds
	 * the new state, and the progress overlay is gone.
	 */
	private static void flip(NotificationsPreferencesActivity screen, SwitchCompat toggle) throws ReflectiveOperationException {
		// the screen's first answers set the switches (each change is sent too): those calls end first
		SignInJobs.settle();
		// The state is read after settling, because the screen's first answers can still change
		// it.
		boolean was = toggle.isChecked();
		SchoolJobs.tap(toggle);
		SchoolJobs.until("the switch stored", () -> toggle.isEnabled() && toggle.isChecked() != was
				&& screen.findViewById(R.id.progress_bar_layout).getVisibility() == View.GONE);
		SignInJobs.settle();
		SignInJobs.settle();
	}

	/**
	 * Returns the first scheduled alarm whose pending intent targets
	 * BackgroundRefreshReminderReceiver, matched by class name, or null when no such alarm is set.
	 */
	private static ShadowAlarmManager.ScheduledAlarm refreshAlarm(List<ShadowAlarmManager.ScheduledAlarm> alarms) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
			if (BackgroundRefreshReminderReceiver.class.getName().equals(
					Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * Joins the name_tv texts of the list's laid-out rows with commas and no spaces, for example
	 * "A,B" for two rows; rows without that view are skipped.
	 */
	private static String names(ManageablesActivity screen) {
		RecyclerView rows = screen.findViewById(R.id.recycler_view);
		SchoolJobs.until("the manageables", () -> rows.getChildCount() > 0);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView name = rows.getChildAt(i).findViewById(R.id.name_tv);
			if (name != null) {
				names.append(names.length() == 0 ? "" : ",").append(name.getText());
			}
		}
		return names.toString();
	}

	/**
	 * Returns the address of the first ConfirmEmailEditText row whose action reads "Primary",
	 * skipping rows with no email, or null when no such row is shown.
	 */
	private static String primaryShown(ViewGroup rows) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i) instanceof ConfirmEmailEditText) {
				ConfirmEmailEditText row = (ConfirmEmailEditText) rows.getChildAt(i);
				if (row.getEmail() != null && "Primary".contentEquals(((TextView) row.findViewById(R.id.action_tv)).getText())) {
					return row.getEmail().getEmail();
				}
			}
		}
		return null;
	}

	/**
	 * Searches depth first for the first EditText, starting with the root itself, and returns null
	 * when there is none.
	 */
	private static EditText editText(View root) {
		if (root instanceof EditText) {
			return (EditText) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				EditText found = editText(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
