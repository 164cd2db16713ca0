package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.AgendaActivity;
import com.valvilor.src.activities.ConnectCalendarsActivity;
import com.valvilor.src.activities.GoogleCalendarsActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.UserProfileActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.orm.daos.EventsDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Connecting a Google calendar account (choosing its calendars) or a Facebook one, and disconnecting them. */
@RunWith(RobolectricTestRunner.class)
public class ConnectCalendarJobsTest {

	/**
	 * From home's profile, the connect screen's Google row; Google's sign-in screen hands back the
	 * account (as the system delivers its result); the app connects it, saves the chosen calendars,
	 * and their events reach the agenda with the next sync; disconnecting on a later visit (the
	 * profile loaded again from the stand-in) takes them out again.
	 */
	@Test
	public void theChosenGoogleCalendarsEventsReachTheAgendaAndDisconnectingRemovesThem() throws Exception {
		HomeActivity home = OnboardingJobs.signInAndRoute(SignInJobs.ADA_EMAIL, SignInJobs.ADA_PASSWORD, HomeActivity.class);
		AgendaActivity agenda = AgendaJobs.agendaScreen().get();
		AgendaJobs.runStartedSync();

		ConnectCalendarsActivity connect = connectScreen(home);
		assertEquals("Google Calendar", SchoolJobs.seenText(connect.getWindow().getDecorView(), R.id.connect_google_calendar));
		SchoolJobs.tap(connect.findViewById(R.id.connect_google_calendar));
		Intent signIn = SchoolJobs.nextStarted(connect);
		// backed out of Google's sign-in screen, which hands back no data: the screen stays, not connected
		Shadows.shadowOf(connect).receiveResult(signIn, Activity.RESULT_CANCELED, null);
		assertFalse(UserWrapper.getGoogleCalendarAccount());
		SchoolJobs.tap(connect.findViewById(R.id.connect_google_calendar));
		signIn = SchoolJobs.nextStarted(connect);
		// the account the sign-in screen returns, with the server auth code asked for (agenda.json)
		GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"108000000000000000001\","
				+ "\"email\":\"ada.park.northfield@gmail.example\",\"displayName\":\"Ada Park\","
				+ "\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\","
				+ "\"obfuscatedIdentifier\":\"ada-park\",\"serverAuthCode\":\"4/ada-park-google-server-auth-code\","
				+ "\"grantedScopes\":[\"email\",\"https://www.googleapis.com/auth/calendar\"]}");
		Shadows.shadowOf(connect).receiveResult(signIn, Activity.RESULT_OK, new Intent()
				.putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));

		Intent next = SchoolJobs.nextStarted(connect);
		assertEquals(GoogleCalendarsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(UserWrapper.getGoogleCalendarAccount());
		// the user steps away while the calendars load, and comes back
		GoogleCalendarsActivity calendars = Robolectric.buildActivity(GoogleCalendarsActivity.class, next).setup()
				.pause().stop().restart().resume().get();
		RecyclerView rows = calendars.findViewById(R.id.recycler_view);
		SchoolJobs.until("the account's calendars", () -> rows.getAdapter().getItemCount() == 3);
		SchoolJobs.until("the calendars' rows", () -> rows.getChildCount() == 3);
		SchoolJobs.tap(AgendaJobs.row(rows, "Ada Park").findViewById(R.id.google_calendar_layout));
		SchoolJobs.tap(AgendaJobs.row(rows, "Family").findViewById(R.id.google_calendar_layout));
		SchoolJobs.tap(calendars.findViewById(R.id.done));
		Wait.until("the calendars saved and synced", 15, calendars::isFinishing);

		AgendaJobs.refreshAlarm(agenda);
		AgendaJobs.runStartedSync();
		assertEquals("[Dentist appointment, Dinner with Mom, Grandma's birthday]", googleEvents(agenda).toString());

		// the profile, loaded again, names the connected account
		UserProfileActivity profile = ProfileJobs.profile(home);
		SignInJobs.settle();
		assertEquals("ada.park.northfield@gmail.example", SchoolJobs.seenText(profile.getWindow().getDecorView(), R.id.google_acc_name));

		// disconnected from the connect screen, the account's events leave the agenda
		ConnectCalendarsActivity again = connectScreen(home);
		assertEquals("Disconnect", SchoolJobs.text(again, R.id.connect_google_status));
		SchoolJobs.tap(again.findViewById(R.id.connect_google_status));
		Wait.until("the account disconnected", 10, () -> !UserWrapper.getGoogleCalendarAccount());
		AgendaJobs.refreshAlarm(agenda);
		AgendaJobs.runStartedSync();
		assertTrue(googleEvents(agenda).isEmpty());
		assertFalse(AgendaJobs.otherDevice("GET", "user/google_account").startsWith("200"));
	}

	/**
	 * Facebook's login screen hands back an access token (as the system delivers its result, with
	 * the login request the app started); a token the server does not know is refused with its
	 * message and the user stays signed in; Ada's is linked on the server; the disconnect dialog
	 * unlinks it again.
	 */
	@Test
	public void aFacebookLoginIsLinkedToTheAccountAndDisconnectingUnlinksIt() throws Exception {
		// the SDK starts from its manifest provider, as the system creates it at the app's start
		Robolectric.setupContentProvider(FacebookInitProvider.class);
		ConnectCalendarsActivity connect = connectScreen(OnboardingJobs.signInAndRoute(SignInJobs.ADA_EMAIL,
				SignInJobs.ADA_PASSWORD, HomeActivity.class));
		facebookLogin(connect, "EAAB-unknown-facebook-access-token");
		Wait.until("the refusal", 10, () -> "Facebook did not accept the sign-in. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ValvilorApplication.isLoggedIn());
		assertFalse(UserWrapper.getFacebookAccount());

		// the token Facebook hands out for Ada Park (agenda.json)
		facebookLogin(connect, "EAAB-ada-park-facebook-access-token");
		Wait.until("the Facebook account connected", 10, UserWrapper::getFacebookAccount);
		assertTrue(AgendaJobs.otherDevice("GET", "user").contains("\"is_connect_facebook\":true"));

		SchoolJobs.tap(connect.findViewById(R.id.connect_facebook));
		DialogFragment dialog = (DialogFragment) connect.getSupportFragmentManager().findFragmentByTag("FACEBOOK_DISCONNECT_DIALOG");
		SchoolJobs.tap(dialog.getDialog().findViewById(R.id.positive_btn));
		Wait.until("the Facebook account disconnected", 10, () -> !UserWrapper.getFacebookAccount());
		assertTrue(AgendaJobs.otherDevice("GET", "user").contains("\"is_connect_facebook\":false"));
	}

	/**
	 * Taps "connect" and hands back Facebook's login result for that token: FacebookActivity's
	 * result is the SDK's own (package-private) LoginClient.Result for the request the app started.
	 */
	private static void facebookLogin(ConnectCalendarsActivity connect, String accessToken) throws Exception {
		SchoolJobs.tap(connect.findViewById(R.id.connect_facebook));
		Intent login = SchoolJobs.nextStarted(connect);
		Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
		AccessToken token = new AccessToken(accessToken, FacebookSdk.getApplicationId(), "10200000000000001",
				Arrays.asList("public_profile", "email", "user_friends", "user_events"), null, AccessTokenSource.WEB_VIEW, null, null, null);
		Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult",
				request.getClass(), AccessToken.class);
		tokenResult.setAccessible(true);
		Shadows.shadowOf(connect).receiveResult(login, Activity.RESULT_OK, new Intent()
				.putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
	}

	/** The names of the stored agenda events that came from the user's Google calendars (not an invitation from one), by start. */
	private static List<String> googleEvents(Activity activity) {
		EventsDao events = new EventsDao(activity);
		List<Event> all = events.findAllAgendaEvents();
		all.sort((a, b) -> Long.compare(a.getStartTimestamp(), b.getStartTimestamp()));
		List<String> names = new ArrayList<>();
		for (Event event : all) {
			if ("Google".equals(event.getExternalSource()) && event.getGoogleCalendarName() != null) {
				names.add(event.getName());
			}
		}
		events.close();
		return names;
	}

	/** Home's profile action, then (the profile loaded) its Google account row: the connect screen. */
	private static ConnectCalendarsActivity connectScreen(HomeActivity home) throws ReflectiveOperationException {
		UserProfileActivity profile = ProfileJobs.profile(home);
		SignInJobs.settle();
		SchoolJobs.tap(profile.findViewById(R.id.google_acc_name));
		return SignInJobs.open(HomeJobs.started(profile, ConnectCalendarsActivity.class), ConnectCalendarsActivity.class);
	}
}
