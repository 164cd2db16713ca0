/*
 * Drives sign-in and onboarding screens under Robolectric, one flow per test. Most tests sign in a
 * user seeded for a particular status with signInAndRoute and begin on the screen the router
 * picks. From there they follow each started intent with nextStarted and open it with
 * SignInJobs.open. Outcomes are checked on the locally stored user and, where saving matters, on
 * the user the server returns. The two rule tests call ActivityRouter directly with users built
 * from JSON, mapping each login status to the screen it must start. The SSO test's browser part
 * runs over HTTP in OnboardingJobs, because the WebView here loads nothing.
 */
package com.valvilor.src.jobs;

import static com.valvilor.src.jobs.SchoolJobs.tap;
import static com.valvilor.src.jobs.OnboardingJobs.nextStarted;
import static com.valvilor.src.jobs.SignInJobs.open;
import static com.valvilor.src.jobs.OnboardingJobs.signInAndRoute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.AgeRestrictionActivity;
import com.valvilor.src.activities.ChangePasswordActivity;
import com.valvilor.src.activities.ChooseCampusActivity;
import com.valvilor.src.activities.ConfirmBirthdayActivity;
import com.valvilor.src.activities.EmailEnterActivity;
import com.valvilor.src.activities.GuidesActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.OnboardingProcessActivity;
import com.valvilor.src.activities.PhoneVerificationActivity;
import com.valvilor.src.activities.PreQuestionnaireActivity;
import com.valvilor.src.activities.SISPolicyActivity;
import com.valvilor.src.activities.SetSchoolActivity;
import com.valvilor.src.activities.SplashActivity;
import com.valvilor.src.activities.VerifyEmailSignupActivity;
import com.valvilor.src.activities.WebViewLoginWithShibbolethAuthenticationActivity;
import com.valvilor.src.activities.WelcomeActivity;
import com.valvilor.src.activities.connections.ConnectionsActivity;
import com.valvilor.src.activities.login.LoginByEmailActivity;
import com.valvilor.src.activities.login.LoginOptionsActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.dialogs.PhotoSelectionDialog;
import com.valvilor.src.ui.fragments.FragmentEmailConfirmationCode;
import com.valvilor.src.ui.fragments.FragmentEmailVerification;
import com.valvilor.src.ui.fragments.dialogs.LoginHelpDialog;
import com.valvilor.src.utils.ActivityRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** SSO sign-in, password reset, the checklist, birthday and photo, data policy and campus; their rules. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {

	/** The school's sign-on page, then the token of its callback page opens a session. */
	@Test
	public void singleSignOnThroughTheSchoolsPageSignsIn() throws Exception {
		WebViewLoginWithShibbolethAuthenticationActivity sso =
				SignInJobs.roleScreen("Faculty", WebViewLoginWithShibbolethAuthenticationActivity.class);
		assertEquals("Need help?", SchoolJobs.seenText(sso.getSupportActionBar().getCustomView(), R.id.help_text));
		// Fetches the page the WebView holds and fills its non-hidden fields, giving those named
		// with "pass" the password and the rest the username. It posts that form, then submits the
		// form in the provider's answer. Finally it replays page-started and page-finished for the
		// callback page, which lets the app's script hand the page's first pre text to its
		// JavaScript interface.
		OnboardingJobs.signOnInWebView((WebView) sso.findViewById(R.id.webview), "enovak", "Blue-Heron-42");

		nextIntentIs(sso, HomeActivity.class);
		User user = UserWrapper.getLoggedUser();
		assertEquals("eli.novak@northfield.edu", user.getPrimaryEmail());
		// The stored user must record that it came through SSO, not through an email password.
		assertTrue(user.isAuthenticatedThroughSso());
		assertTrue(ValvilorApplication.isLoggedIn());
	}

	/** A code emailed to the address lets the user set a new password, which then signs in. */
	@Test
	public void aForgottenPasswordIsResetByEmailCodeAndTheNewOneSignsIn() {
		LoginByEmailActivity login = SignInJobs.emailSignIn();
		tap(login.findViewById(R.id.help_text));
		// The help dialog is a DialogFragment, so the main looper must run its pending transaction
		// before the fragment can be found by tag.
		ShadowLooper.idleMainLooper();
		DialogFragment help = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(LoginHelpDialog.class.getName());
		tap(help.getDialog().findViewById(R.id.forgot_pswd));
		EmailEnterActivity reset = open(nextStarted(login), EmailEnterActivity.class);
		assertNull("its own top row only", reset.getSupportActionBar());

		View email = reset.getSupportFragmentManager().findFragmentByTag(FragmentEmailVerification.class.getName()).getView();
		((TextView) email.findViewById(R.id.email_edit)).setText("finn.adler@northfield.edu");
		tap(email.findViewById(R.id.send_code));
		String tag = FragmentEmailConfirmationCode.class.getName();
		// A fragment can be attached before its view is created, so the wait checks for both
		// before the code field is read.
		Wait.until("the code screen", 10, () -> reset.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& reset.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		View code = reset.getSupportFragmentManager().findFragmentByTag(tag).getView();
		((TextView) code.findViewById(R.id.verification_code_view)).setText(SignInJobs.emailedCode("finn.adler@northfield.edu"));
		tap(code.findViewById(R.id.next));

		// Kept because the result given to the reset screen further down must name the same intent
		// that started the password screen.
		Intent changeIntent = nextStarted(reset);
		ChangePasswordActivity change = open(changeIntent, ChangePasswordActivity.class);
		SignInJobs.type(change, R.id.change_password_new, "New-Harbor-77", R.id.change_password_confirm, "New-Harbor-77");
		tap(change.findViewById(R.id.change_password_submit));
		Wait.until("the new password saved", 10, change::isFinishing);
		// Robolectric does not deliver results between screens by itself, so RESULT_OK is handed
		// to the reset screen as the finished password screen would return it.
		Shadows.shadowOf(reset).receiveResult(changeIntent, Activity.RESULT_OK, null);
		assertTrue("the reset screens close", reset.isFinishing());

		// The original login screen is still open underneath and takes the new password.
		SignInJobs.type(login, R.id.email, "finn.adler@northfield.edu", R.id.password, "New-Harbor-77");
		SignInJobs.tap(login, R.id.login_button);
		nextIntentIs(login, HomeActivity.class);
		assertEquals("finn.adler@northfield.edu", UserWrapper.getLoggedUser().getPrimaryEmail());
	}

	/** "Done" on the checklist skips the calendar and connection steps; onboarding ends at home. */
	@Test
	public void finishingTheChecklistLaterSkipsItsLastStepsAndOpensHome() throws Exception {
		OnboardingProcessActivity checklist = signInAndRoute("gia.moretti@northfield.edu", "Gia-Checklist-5",
				OnboardingProcessActivity.class);
		assertEquals("Connect your calendar", SchoolJobs.seenText(checklist.findViewById(R.id.connect_calendar), R.id.connect_calendar_title));
		assertTrue("the account is made", ((android.widget.CheckBox) SchoolJobs.seen(checklist.findViewById(R.id.create_account_checkbox))).isChecked());
		assertEquals("Finish later", SchoolJobs.seenText(checklist.getWindow().getDecorView(), R.id.finish_later_tv));
		assertTrue(checklist.findViewById(R.id.onbaording_button).isEnabled());

		// Done skips the remaining checklist steps through the server before routing.
		tap(checklist.findViewById(R.id.onbaording_button));
		// the two skips go one after the other; the second one's answer routes, once: to the home screen
		assertEquals(HomeActivity.class.getName(), nextStarted(checklist).getComponent().getClassName());
		SignInJobs.settle();
		// nextStarted has already taken the home intent off the queue, so any intent left after
		// settling would be a second routing.
		assertNull(Shadows.shadowOf(checklist).getNextStartedActivity());
		assertEquals("success", ApiBuilder.getInstance().obtainUserService().getUser().execute().body().getUser().getStatus());
	}

	/** The birthday from the picker and a photo from the gallery are sent; the user moves on. */
	@Test
	public void confirmingBirthdayAndPhotoCompletesThatStep() throws Exception {
		ConfirmBirthdayActivity confirm = signInAndRoute("hugo.brandt@lakeside.edu", "Hugo-Birthday-8",
				ConfirmBirthdayActivity.class);
		pickBirthday(confirm, LocalDate.of(2001, 4, 2));

		tap(confirm.findViewById(R.id.default_photo));
		// As with the help dialog, the photo dialog fragment is committed only after the looper
		// runs.
		ShadowLooper.idleMainLooper();
		DialogFragment photos = (DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag(PhotoSelectionDialog.TAG);
		tap(photos.getDialog().findViewById(R.id.capture_photo_panel));
		Intent gallery = Shadows.shadowOf(confirm).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A real 64 by 64 PNG is written to the app's cache, so the picked file can be read as an
		// image.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picked);
		Shadows.shadowOf(confirm).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertTrue("the photo is shown", confirm.findViewById(R.id.user_photo) != null);

		tap(confirm.findViewById(R.id.done));
		nextIntentIs(confirm, HomeActivity.class);
		User user = UserWrapper.getLoggedUser();
		assertEquals("2001-04-02", user.getBirthday());
		// A saved URL under /user_images/ shows the picked photo was uploaded, not just shown.
		assertTrue(user.getUserSavedUrl(), user.getUserSavedUrl().contains("/user_images/"));
	}

	/** The data policy is shown and accepted, then a campus is picked; onboarding ends at home. */
	@Test
	public void acceptingTheDataPolicyAndPickingACampusOpensHome() throws Exception {
		SISPolicyActivity policy = signInAndRoute("jonah.weller@northfield.edu", "Jonah-Policy-6", SISPolicyActivity.class);
		View accept = policy.findViewById(R.id.accept_sis_policy_button);
		WebView text = policy.findViewById(R.id.sis_policy_content_web_view);
		// The button can become visible before the text arrives, and the text is given through
		// loadDataWithBaseURL, so both are awaited.
		Wait.until("the policy text", 10, () -> accept.getVisibility() == View.VISIBLE
				&& Shadows.shadowOf(text).getLastLoadDataWithBaseURL() != null);
		assertTrue(Shadows.shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Student information and the campus app"));
		tap(accept);

		ChooseCampusActivity campus = open(nextStarted(policy), ChooseCampusActivity.class);
		RecyclerView rows = campus.findViewById(R.id.recycler_view);
		Wait.until("the campuses", 5, () -> {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame: the list is laid out
			return rows.getChildCount() == 2;
		});
		// Index 1 is the second of the two laid-out rows, which the check on the stored campus
		// name below expects.
		tap(rows.getChildAt(1));
		tap(campus.findViewById(R.id.choose_school_next));

		nextIntentIs(campus, HomeActivity.class);
		assertEquals("Riverside Campus", UserWrapper.getLoggedUser().getCampus().getName());

		// a user without new SIS data accepts the app's terms instead; their links open in the app's browser
		com.valvilor.src.activities.AcceptPolicyActivity terms = signInAndRoute("rhea.voss@alumni.northfield.edu", "Rhea-Terms-8",
				com.valvilor.src.activities.AcceptPolicyActivity.class);
		SchoolJobs.seen(terms.findViewById(R.id.actionbar_back_icon));
		TextView message = SchoolJobs.seen(terms.findViewById(R.id.accept_policy_message));
		for (String[] link : new String[][]{{"Terms of Use", "/terms"}, {"Privacy Policy", "/privacy"}}) {
			// Finds where each link's text starts and clicks the ClickableSpan covering that
			// character, as a tap on the link would.
			int at = message.getText().toString().indexOf(link[0]);
			((android.text.Spanned) message.getText()).getSpans(at, at, android.text.style.ClickableSpan.class)[0].onClick(message);
			WebView page = open(nextStarted(terms), com.valvilor.src.activities.EmbeddedBrowserActivity.class).findViewById(R.id.webview);
			assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().endsWith(link[1]));
		}
		SchoolJobs.tap(terms.findViewById(R.id.accept_policy_button));
		nextIntentIs(terms, HomeActivity.class);
		String stored = AgendaJobs.otherDevice("GET", "user");
		// The server's copy of the user must carry a policy acceptance time and the final status.
		assertTrue(stored, stored.contains("\"policy_accepted_at\"") && stored.contains("\"status\":\"success\""));
	}

	/** Rule: each stored login status opens its screen (the checklist ones when the user has a checklist). */
	@Test
	public void eachLoginStatusOpensItsScreen() {
		// Expected screen for each status when the user has checklist statuses and a campus; every
		// checklist status routes to the checklist.
		Map<String, Class<?>> withChecklist = new LinkedHashMap<>();
		withChecklist.put("enter-email", LoginOptionsActivity.class);
		withChecklist.put("created", OnboardingProcessActivity.class);
		withChecklist.put("connect-social", OnboardingProcessActivity.class);
		withChecklist.put("answer-questions", OnboardingProcessActivity.class);
		withChecklist.put("re-answer-questions", OnboardingProcessActivity.class);
		withChecklist.put("add-connections", OnboardingProcessActivity.class);
		withChecklist.put("verify-email", VerifyEmailSignupActivity.class);
		withChecklist.put("pick-region", SetSchoolActivity.class);
		withChecklist.put("pick-campus", ChooseCampusActivity.class);
		withChecklist.put("select-schedule", GuidesActivity.class);
		withChecklist.put("confirm-info", ConfirmBirthdayActivity.class);
		withChecklist.put("agree-policy", com.valvilor.src.activities.AcceptPolicyActivity.class); // no new SIS data
		withChecklist.put("welcome-screen", WelcomeActivity.class);
		withChecklist.put("connect-phone", PhoneVerificationActivity.class);
		withChecklist.put("success", HomeActivity.class);
		// Without checklist statuses or a campus, only these four statuses route differently, and
		// only they are checked a second time.
		Map<String, Class<?>> without = new LinkedHashMap<>();
		without.put("answer-questions", PreQuestionnaireActivity.class);
		without.put("re-answer-questions", PreQuestionnaireActivity.class);
		without.put("add-connections", ConnectionsActivity.class);
		without.put("pick-region", ChooseCampusActivity.class);

		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The four checklist statuses and a campus are put on the stored user, because the
		// router's choice depends on both.
		storeUser("[\"created\",\"answer-questions\",\"connect-social\",\"add-connections\"]",
				"{\"_id\":\"c1\",\"name\":\"Main Campus\"}");
		assertRoutes(from, withChecklist);
		// Logging out first so the second stored user takes the first one's place.
		UserWrapper.logout();
		storeUser("[]", "null");
		assertRoutes(from, without);
	}

	/** Rule: a birthday under the minimum age opens the age restriction, whose only action signs out. */
	@Test
	public void anUnderAgeBirthdayEndsInTheAgeRestrictionWhichSignsOut() throws Exception {
		ConfirmBirthdayActivity confirm = signInAndRoute("ivy.chen@lakeside.edu", "Ivy-Young-3",
				ConfirmBirthdayActivity.class);
		// Thirteen years ago plus one day falls just short of a thirteenth birthday, so the user
		// is under age by a single day.
		pickBirthday(confirm, LocalDate.now().minusYears(13).plusDays(1));
		tap(confirm.findViewById(R.id.done));

		AgeRestrictionActivity restricted = open(nextStarted(confirm), AgeRestrictionActivity.class);
		assertTrue(confirm.isFinishing());
		// The status stays at the birthday step, so the user returns there on their next sign-in.
		assertEquals("confirm-info", UserWrapper.getLoginStatus());
		TextView title = SchoolJobs.seen(restricted.getSupportActionBar().getCustomView().findViewById(R.id.title));
		assertTrue(SchoolJobs.readable(title.getCurrentTextColor(), Color.parseColor("#45a0c4")));
		assertEquals("Sign out", ((TextView) restricted.findViewById(R.id.btn_home)).getText().toString());
		tap(restricted.findViewById(R.id.btn_home));

		assertFalse(ValvilorApplication.isLoggedIn());
		// Signing out clears the stored birthday to an empty string.
		assertEquals("", UserWrapper.getLoggedUser().getBirthday());
		nextIntentIs(restricted, SplashActivity.class);
	}

	private static void nextIntentIs(Activity from, Class<?> type) {
		// Waits through nextStarted, up to 15 seconds and past permission requests, then compares
		// only the started class name.
		assertEquals(type.getName(), nextStarted(from).getComponent().getClassName());
	}

	/** Taps the birthday field, sets the picker's date and taps OK. */
	private static void pickBirthday(ConfirmBirthdayActivity confirm, LocalDate date) {
		// LocalDate counts months from 1 and DatePicker from 0, so April (4) is set as 3.
		tap(confirm.findViewById(R.id.birthday));
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		tap(picker.findViewById(R.id.btn_ok));
	}

	private static void storeUser(String statuses, String campus) {
		// The statuses and campus are spliced in as raw JSON, so "[]" gives an empty checklist and
		// "null" gives no campus; the user's own status is always success here.
		UserWrapper.saveLoggedUser(new Gson().fromJson("{\"token\":\"t0\",\"user\":{\"_id\":\"u1\",\"status\":\"success\","
				+ "\"statuses\":" + statuses + ",\"campus\":" + campus + "}}", UserWrapper.class));
	}

	private static void assertRoutes(Activity from, Map<String, Class<?>> routes) {
		for (Map.Entry<String, Class<?>> route : routes.entrySet()) {
			// The status is passed in directly, and each result is taken off the shadow's queue,
			// so one screen shared by all the checks sees only the latest route.
			ActivityRouter.redirectUserToRightScreenAfterLogin(route.getKey(), from);
			Intent next = Shadows.shadowOf(from).getNextStartedActivity();
			// The status is the failure message, so a wrong route names the status that caused it.
			assertEquals(route.getKey(), route.getValue().getName(), next.getComponent().getClassName());
		}
	}
}
