package com.valvilor.src.jobs;

import static com.valvilor.src.jobs.SignInJobs.ADA;
import static com.valvilor.src.jobs.SignInJobs.ADA_EMAIL;
import static com.valvilor.src.jobs.SignInJobs.ADA_PASSWORD;
import static com.valvilor.src.jobs.SignInJobs.tap;
import static com.valvilor.src.jobs.SignInJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.valvilor.src.BackendProcess;
import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.OnboardingProcessActivity;
import com.valvilor.src.activities.PhoneVerificationActivity;
import com.valvilor.src.activities.SplashActivity;
import com.valvilor.src.activities.VerifyEmailSignupActivity;
import com.valvilor.src.activities.login.CreateAccountActivity;
import com.valvilor.src.activities.login.LoginByEmailActivity;
import com.valvilor.src.activities.login.LoginOptionsActivity;
import com.valvilor.src.activities.login.LoginWithCredentialsActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.fragments.dialogs.SchoolDomainsDialog;
import com.valvilor.src.utils.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Sign in by SMS code, by email, with a new account, with school credentials; their rules. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
	@After
	public void callsFinish() throws ReflectiveOperationException {
		SignInJobs.settle();
	}

	/** The SMS code proves the number, and the account that has it is signed in. */
	@Test
	public void smsCodeSignsInTheAccountOfThePhoneNumber() {
		PhoneVerificationActivity screen = SignInJobs.roleScreen("Student", PhoneVerificationActivity.class);
		assertNull("its own top row only", screen.getSupportActionBar());
		SignInJobs.verifyPhone(screen, "+1 802 555 0101", "+18025550101");

		SignInJobs.nextIntent(screen, HomeActivity.class);
		assertEquals(ADA, UserWrapper.getLoggedUser().getId());
		assertEquals("+18025550101", UserWrapper.getUserPhoneNumber());
	}

	/** A new number: no account has it, so the user signs in by email, which connects it. */
	@Test
	public void aVerifiedNewNumberIsConnectedToTheAccountSignedInByEmail() {
		PhoneVerificationActivity screen = SignInJobs.roleScreen("Student", PhoneVerificationActivity.class);
		SignInJobs.verifyPhone(screen, "+1 802 555 0177", "+18025550177");

		LoginOptionsActivity options = SignInJobs.next(screen, LoginOptionsActivity.class);
		tap(options, R.id.sign_in_with_email_button);
		LoginByEmailActivity login = SignInJobs.next(options, LoginByEmailActivity.class);
		type(login, R.id.email, "ben.ortiz@northfield.edu", R.id.password, "Riverside!88");
		tap(login, R.id.login_button);

		// Ben is part way through onboarding: his checklist comes next
		SignInJobs.nextIntent(login, OnboardingProcessActivity.class);
		assertEquals("+18025550177", UserWrapper.getUserPhoneNumber());
		assertEquals("answer-questions", UserWrapper.getLoginStatus());
	}

	/** Email and password sign a fully onboarded user in, straight to the home screen. */
	@Test
	public void emailAndPasswordSignInToTheHomeScreen() {
		LoginByEmailActivity login = SignInJobs.emailSignIn();
		type(login, R.id.email, ADA_EMAIL, R.id.password, ADA_PASSWORD);
		tap(login, R.id.login_button);

		SignInJobs.nextIntent(login, HomeActivity.class);
		assertEquals(ADA, UserWrapper.getLoggedUser().getId());
		assertEquals("success", UserWrapper.getLoginStatus());
	}

	/** A new account, its email verified with the emailed code, goes on to onboarding. */
	@Test
	public void newAccountVerifiedByTheEmailedCodeGoesOnToOnboarding() {
		LoginOptionsActivity options = SignInJobs.roleScreen("Alumni", LoginOptionsActivity.class);
		tap(options, R.id.sign_up_with_email_button);
		CreateAccountActivity form = SignInJobs.next(options, CreateAccountActivity.class);
		type(form, R.id.first_name, "Noor", R.id.last_name, "Haddad", R.id.email, "noor.haddad@example.org",
				R.id.password, "Sunrise#77", R.id.confirm_pswd, "Sunrise#77");
		tap(form, R.id.done);

		VerifyEmailSignupActivity verify = SignInJobs.next(form, VerifyEmailSignupActivity.class);
		type(verify, R.id.verification_code_view, SignInJobs.emailedCode("noor.haddad@example.org"));
		tap(verify, R.id.next);

		SignInJobs.nextIntent(verify, OnboardingProcessActivity.class);
		assertEquals("noor.haddad@example.org", UserWrapper.getLoggedUser().getPrimaryEmail());
		assertEquals("created", UserWrapper.getLoginStatus());
	}

	/**
	 * The school email: signed in, a user of a domain-lockdown school whose email is on none
	 * of its domains is asked for one before home (each domain offered reads its name); the link
	 * emailed for the address sent confirms it, and the next sign-in goes home.
	 */
	@Test
	public void aUserWithoutASchoolEmailSendsOneBeforeHome() throws Exception {
		LoginByEmailActivity login = SignInJobs.emailSignIn();
		type(login, R.id.email, "pia.lund@mail.example", R.id.password, "Pia-Alumna-7");
		tap(login, R.id.login_button);
		com.valvilor.src.activities.SchoolEmailDomainsVerificationActivity step =
				SignInJobs.next(login, com.valvilor.src.activities.SchoolEmailDomainsVerificationActivity.class);
		Wait.until("the school's domain", 10, () -> "@northfield.edu".equals(SchoolJobs.text(step, R.id.school_email_domain)));
		assertEquals("Choose email domain", SchoolJobs.seenText(step.getWindow().getDecorView(), R.id.school_email_choose_domain));
		// the domains offered: each row reads its domain; the alumni one is picked
		SchoolJobs.tap(step.findViewById(R.id.school_email_choose_domain));
		View domains = ((DialogFragment) step.getSupportFragmentManager().findFragmentByTag(SchoolDomainsDialog.class.getName())).getDialog().getWindow().getDecorView();
		View alumni = AgendaJobs.row(domains.findViewById(R.id.list_school_domains), "alumni.northfield.edu");
		assertEquals("alumni.northfield.edu|", AgendaJobs.texts(SchoolJobs.seen(alumni)));
		SchoolJobs.tap(alumni);
		SchoolJobs.tap(domains.findViewById(R.id.positive_btn));
		type(step, R.id.school_email_local_part, "pia.lund");
		SchoolJobs.tap(AgendaJobs.actionBar(step).findViewById(R.id.actionbar_done_button));
		com.valvilor.src.activities.VerifyAccountResultActivity result =
				SignInJobs.next(step, com.valvilor.src.activities.VerifyAccountResultActivity.class);
		assertEquals("pia.lund@alumni.northfield.edu", SchoolJobs.seenText(result.getWindow().getDecorView(), R.id.email));

		// the link emailed for it, opened (as from the mail), confirms it: signed out by Back, Pia signs in again and goes home
		new java.net.URL(SignInJobs.emailedCode("pia.lund@alumni.northfield.edu")).openStream().close();
		SchoolJobs.tap(AgendaJobs.actionBar(result).findViewById(R.id.actionbar_back_button));
		com.valvilor.src.activities.login.LoginOptionsWithCredentialsActivity options = SignInJobs.open(SignInJobs.nextIntent(result,
				com.valvilor.src.activities.login.LoginOptionsWithCredentialsActivity.class), com.valvilor.src.activities.login.LoginOptionsWithCredentialsActivity.class);
		tap(options, R.id.sign_in_with_email_button);
		LoginByEmailActivity again = SignInJobs.next(options, LoginByEmailActivity.class);
		type(again, R.id.email, "pia.lund@mail.example", R.id.password, "Pia-Alumna-7");
		tap(again, R.id.login_button);
		SignInJobs.nextIntent(again, HomeActivity.class);
	}

	/** The school's directory accepts the user name and password. */
	@Test
	public void schoolCredentialsSignInThroughTheSchoolDirectory() {
		LoginWithCredentialsActivity login = SignInJobs.roleScreen("Staff", LoginWithCredentialsActivity.class);
		assertNull("its own top row only", login.getSupportActionBar());
		type(login, R.id.email, "clind", R.id.password, "NetID-2024!");
		tap(login, R.id.login_button);

		SignInJobs.nextIntent(login, HomeActivity.class);
		User user = UserWrapper.getLoggedUser();
		assertEquals("cora.lind@northfield.edu", user.getPrimaryEmail());
		assertTrue(user.isAuthenticatedThroughSso());
	}

	/** Rule: a wrong password is refused, and the server's own message is shown. */
	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() {
		LoginByEmailActivity login = SignInJobs.emailSignIn();
		type(login, R.id.email, ADA_EMAIL, R.id.password, "not-her-password");
		tap(login, R.id.login_button);

		Wait.until("the refusal", 10, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The email or password you entered is incorrect.", ShadowToast.getTextOfLatestToast());
		assertFalse(ValvilorApplication.isLoggedIn());
		assertNull(SignInJobs.lastScreen(login));
		tap(login, R.id.actionbar_back_button); // Back, at the top, closes the form
		assertTrue(login.isFinishing());
	}

	/** Rule: an empty email or password is refused on the form; no sign-in call goes out. */
	@Test
	public void emptyFieldsAreRefusedBeforeAnyCall() throws InterruptedException {
		LoginByEmailActivity login = SignInJobs.emailSignIn();
		String lastCall = BackendProcess.lastLine("POST /v18/logins");

		type(login, R.id.email, ADA_EMAIL, R.id.password, "");
		tap(login, R.id.login_button);
		assertNotNull(((EditText) login.findViewById(R.id.password)).getError());

		type(login, R.id.email, "", R.id.password, ADA_PASSWORD);
		tap(login, R.id.login_button);
		assertNotNull(((EditText) login.findViewById(R.id.email)).getError());

		Thread.sleep(1000);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertSame(lastCall, BackendProcess.lastLine("POST /v18/logins"));
		assertFalse(ValvilorApplication.isLoggedIn());
	}

	/** Rule: a session past its stored expiry, or one the server has ended (401), logs the user out. */
	@Test
	public void anEndedSessionLogsTheUserOut() throws Exception {
		SignInJobs.signInAda();
		Settings.getInstance().putValue(UserWrapper.KEY_SESSION_EXPIRE_DATE, "2020-01-01T00:00:00Z");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
		assertFalse(ValvilorApplication.isLoggedIn());
		SignInJobs.nextIntent(home, SplashActivity.class);
		SignInJobs.settle();

		// signed in again; the session then ends on the server (logged out on every device)
		SignInJobs.signInAda();
		assertTrue(ApiBuilder.getInstance().obtainUserService().logout(true).execute().isSuccessful());
		assertTrue(ValvilorApplication.isLoggedIn());
		ApiBuilder.getInstance().obtainUserService().getUser().enqueue(new ApiBuilder.CancelableCallback<UserWrapper>(true) {
			@Override
			protected void success(retrofit2.Response<UserWrapper> response) {
			}

			@Override
			protected void failure(Throwable throwable) {
			}
		});
		Wait.until("the logout", 10, () -> !ValvilorApplication.isLoggedIn());
	}
}
