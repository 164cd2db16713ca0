/*
 * Walks one new user from the email sign-up form through every onboarding screen the server routes
 * to, ending at home, in a single Robolectric test. Each step takes the intent the previous screen
 * started, opens that screen and drives its views with the shared tap and type helpers. The stored
 * login status is checked between steps. At the end, the user is read back from the server through
 * the app's own API client, so the profile line, birthday and status are checked as saved, not
 * only as held locally.
 */
package com.valvilor.src.jobs;

import static com.valvilor.src.jobs.SchoolJobs.tap;
import static com.valvilor.src.jobs.SignInJobs.tap;
import static com.valvilor.src.jobs.SignInJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.ChooseCampusActivity;
import com.valvilor.src.activities.ConfirmBirthdayActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.OnboardingProcessActivity;
import com.valvilor.src.activities.SISPolicyActivity;
import com.valvilor.src.activities.SetupUserProfileActivity;
import com.valvilor.src.activities.VerifyEmailSignupActivity;
import com.valvilor.src.activities.login.CreateAccountActivity;
import com.valvilor.src.activities.login.LoginOptionsActivity;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A new user, from sign-up by email through every onboarding step the server asks for, to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class NewUserJobTest {
	private static final String EMAIL = "omar.saleh@alumni.northfield.edu";

	@After
	public void callsFinish() throws ReflectiveOperationException {
		// Runs after the test whether it passed or failed, because JUnit calls @After methods
		// either way.
		SignInJobs.settle();
	}

	@Test
	public void aNewUserSignsUpByEmailGoesThroughOnboardingAndReachesHome() throws Exception {
		// sign up and verify the emailed code: the checklist, at "set up profile"
		LoginOptionsActivity options = SignInJobs.roleScreen("Alumni", LoginOptionsActivity.class);
		tap(options, R.id.sign_up_with_email_button);
		CreateAccountActivity form = SignInJobs.next(options, CreateAccountActivity.class);
		type(form, R.id.first_name, "Omar", R.id.last_name, "Saleh", R.id.email, EMAIL,
				R.id.password, "Lantern#52", R.id.confirm_pswd, "Lantern#52");
		tap(form, R.id.done);
		VerifyEmailSignupActivity verify = SignInJobs.next(form, VerifyEmailSignupActivity.class);
		type(verify, R.id.verification_code_view, SignInJobs.emailedCode(EMAIL));
		tap(verify, R.id.next);
		OnboardingProcessActivity checklist = SignInJobs.next(verify, OnboardingProcessActivity.class);
		// Verifying the emailed code leaves the account at the first onboarding status, which
		// routes to the checklist.
		assertEquals("created", UserWrapper.getLoginStatus());

		// set up profile: the name given at sign-up, an about-me line; Continue saves it
		tap(checklist, R.id.setup_profile);
		SetupUserProfileActivity setup = SignInJobs.next(checklist, SetupUserProfileActivity.class);
		assertEquals("Omar", ((android.widget.TextView) setup.findViewById(R.id.first_name)).getText().toString());
		type(setup, R.id.about_me, "Class of 2019, back for the reunions");
		tap(setup, R.id.continue_button);

		// the checklist again, the calendar and connections left: Done skips them
		OnboardingProcessActivity rest = SignInJobs.next(setup, OnboardingProcessActivity.class);
		// Saving the profile moves the status on, so the router shows the checklist again with its
		// remaining steps.
		assertEquals("connect-social", UserWrapper.getLoginStatus());
		tap(rest, R.id.onbaording_button);
		Intent[] next = new Intent[1];
		// Each poll takes the next started intent off the shadow's queue, so any screen started on
		// the way is passed over until the birthday screen appears or 15 seconds run out.
		Wait.until("the birthday screen", 15, () -> {
			next[0] = Shadows.shadowOf(rest).getNextStartedActivity();
			return next[0] != null && ConfirmBirthdayActivity.class.getName().equals(next[0].getComponent().getClassName());
		});

		// birthday, then the school's data policy, then a campus: home
		ConfirmBirthdayActivity confirm = SignInJobs.open(next[0], ConfirmBirthdayActivity.class);
		tap(confirm.findViewById(R.id.birthday));
		// The birthday field opens a dialog rather than a screen, so the picker is found as the
		// latest dialog shown. DatePicker counts months from zero, so month 8 is September, which
		// is why the birthday read back at the end has month 09.
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(1997, 8, 14);
		tap(picker.findViewById(R.id.btn_ok));
		tap(confirm.findViewById(R.id.done));

		SISPolicyActivity policy = SignInJobs.open(OnboardingJobs.nextStarted(confirm), SISPolicyActivity.class);
		View accept = policy.findViewById(R.id.accept_sis_policy_button);
		// The accept button is shown only once the policy has loaded, so tapping it earlier would
		// do nothing.
		Wait.until("the policy", 10, () -> accept.getVisibility() == View.VISIBLE);
		tap(accept);

		ChooseCampusActivity campus = SignInJobs.open(OnboardingJobs.nextStarted(policy), ChooseCampusActivity.class);
		RecyclerView rows = campus.findViewById(R.id.recycler_view);
		Wait.until("the campuses", 5, () -> {
			// Each poll advances the main looper by 20 ms so the RecyclerView gets a frame to lay
			// out its rows; the child count counts only rows already laid out.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			return rows.getChildCount() > 0;
		});
		tap(rows.getChildAt(0));
		tap(campus.findViewById(R.id.choose_school_next));
		// each of these screens draws its own top row, with no action bar above it
		for (AppCompatActivity own : new AppCompatActivity[]{options, verify, checklist, campus}) {
			// The screen's class name is the failure message, so a failing screen names itself.
			assertNull(own.getLocalClassName(), own.getSupportActionBar());
		}

		// nextStarted skips the system's permission-request intents, so a location prompt from the
		// campus screen does not stand in for the home screen.
		assertEquals(HomeActivity.class.getName(), OnboardingJobs.nextStarted(campus).getComponent().getClassName());
		// A fresh call to the server, so these checks see what was stored there.
		User user = ApiBuilder.getInstance().obtainUserService().getUser().execute().body().getUser();
		assertEquals("success", user.getStatus());
		assertEquals("Class of 2019, back for the reunions", user.getTagline());
		assertEquals("1997-09-14", user.getBirthday());
		assertEquals(EMAIL, UserWrapper.getLoggedUser().getPrimaryEmail());
	}
}
