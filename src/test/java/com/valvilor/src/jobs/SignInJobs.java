package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.PhoneAuthProvider;
import com.valvilor.src.BackendProcess;
import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.ExplainerActivity;
import com.valvilor.src.activities.PhoneVerificationActivity;
import com.valvilor.src.activities.login.LoginByEmailActivity;
import com.valvilor.src.activities.login.LoginOptionsActivity;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.fragments.FragmentConfirmationCode;
import com.valvilor.src.ui.fragments.FragmentPhoneVerification;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Shared steps of the sign-in jobs: from the launcher to a role's screen, forms, screens started. */
final class SignInJobs {
	/** The seeded users (stubs/backend/data/users.json). */
	static final String ADA = "5c2000000000000000000001";
	static final String ADA_EMAIL = "ada.park@northfield.edu";
	static final String ADA_PASSWORD = "Northfield#2024";

	private SignInJobs() {
	}

	/** The calls still under way finish (and their answers are handled) before the test ends. */
	static void settle() throws ReflectiveOperationException {
		Field client = ApiBuilder.class.getDeclaredField("okHttpClient");
		client.setAccessible(true);
		Dispatcher calls = ((OkHttpClient) client.get(ApiBuilder.getInstance())).dispatcher();
		Wait.until("the calls under way", 20, () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
		ShadowLooper.idleMainLooper();
	}

	/** A new user starts the app, picks the region, taps "Get Started" and the role: its screen. */
	static <T extends Activity> T roleScreen(String role, Class<T> type) {
		ExplainerActivity explainer = SchoolJobs.explainerFromLauncher();
		return open(SchoolJobs.chooseRole(explainer, SchoolJobs.getStarted(explainer), role), type);
	}

	/** The next screen the activity starts, brought up. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return open(nextIntent(from, type), type);
	}

	/** The screen the activity started last (waiting for it), which must be of the type. */
	static Intent nextIntent(Activity from, Class<? extends Activity> type) {
		Intent[] next = new Intent[1];
		Wait.until("a screen started by " + from.getClass().getSimpleName(), 10, () -> (next[0] = lastScreen(from)) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** The screen started last, or null; the system's permission dialog is passed over. */
	static Intent lastScreen(Activity from) {
		Intent intent;
		do {
			intent = Shadows.shadowOf(from).getNextStartedActivity();
		} while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
		return intent;
	}

	static <T extends Activity> T open(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The email sign-in form, reached as a user of a role without phone verification does. */
	static LoginByEmailActivity emailSignIn() {
		LoginOptionsActivity options = roleScreen("Alumni", LoginOptionsActivity.class);
		tap(options, R.id.sign_in_with_email_button);
		return next(options, LoginByEmailActivity.class);
	}

	/** Types the number, sends the SMS and types the code it carried. */
	static void verifyPhone(PhoneVerificationActivity screen, String number, String e164) {
		FragmentManager fragments = screen.getSupportFragmentManager();
		View entry = fragments.findFragmentByTag(FragmentPhoneVerification.class.getName()).getView();
		((TextView) entry.findViewById(R.id.edit_text)).setText(number);
		SchoolJobs.tap(entry.findViewById(R.id.send_code));
		String tag = FragmentConfirmationCode.class.getName();
		Wait.until("the code screen", 5, () -> fragments.findFragmentByTag(tag) != null
				&& fragments.findFragmentByTag(tag).getView() != null);
		View code = fragments.findFragmentByTag(tag).getView();
		((TextView) code.findViewById(R.id.verification_code_view)).setText(PhoneAuthProvider.getLastSentCode(e164));
		SchoolJobs.tap(code.findViewById(R.id.next));
	}

	/** Signs Ada in through the app's own login call, as a finished sign-in leaves the app. */
	static void signInAda() throws IOException {
		UserWrapper.saveLoggedUser(ApiBuilder.getInstance().obtainUserService().loginWithEmail("", "",
				"", "android", "UTC", ADA_EMAIL, ADA_PASSWORD, null, null).execute().body());
	}

	/** Types into the form's fields, in the order given as (id, text) pairs. */
	static void type(Activity screen, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((TextView) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	static void tap(Activity screen, int id) {
		SchoolJobs.tap(screen.findViewById(id));
	}

	/** The code (or confirming link) of the email the backend sent last to the address. */
	static String emailedCode(String email) {
		String prefix = "email code for " + email + ": ";
		Wait.until("the email to " + email, 10, () -> BackendProcess.lastLine(prefix) != null);
		return BackendProcess.lastLine(prefix).substring(prefix.length());
	}
}
