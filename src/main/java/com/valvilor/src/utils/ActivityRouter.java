package com.valvilor.src.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valvilor.src.activities.AcceptPolicyActivity;
import com.valvilor.src.activities.ChooseCampusActivity;
import com.valvilor.src.activities.ConfirmBirthdayActivity;
import com.valvilor.src.activities.GuidesActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.OnboardingProcessActivity;
import com.valvilor.src.activities.PhoneVerificationActivity;
import com.valvilor.src.activities.PreQuestionnaireActivity;
import com.valvilor.src.activities.SISPolicyActivity;
import com.valvilor.src.activities.SchoolEmailDomainsVerificationActivity;
import com.valvilor.src.activities.SetSchoolActivity;
import com.valvilor.src.activities.SplashActivity;
import com.valvilor.src.activities.VerifyEmailSignupActivity;
import com.valvilor.src.activities.WelcomeActivity;
import com.valvilor.src.activities.connections.ConnectionsActivity;
import com.valvilor.src.activities.login.LoginOptionsActivity;
import com.valvilor.src.content.ValvilorProviderUtilsImpl;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.controllers.chat.LayerChatHelper;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.Reminder;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.models.realm.AdvisorRealm;
import com.valvilor.src.models.realm.AnnouncementRealm;
import com.valvilor.src.models.realm.AttendeeRealm;
import com.valvilor.src.models.realm.BuildingFloorRealm;
import com.valvilor.src.models.realm.BuildingRealm;
import com.valvilor.src.models.realm.CalendarRealm;
import com.valvilor.src.models.realm.ClassDataRealm;
import com.valvilor.src.models.realm.CommentAttachItemRealm;
import com.valvilor.src.models.realm.CommentRealm;
import com.valvilor.src.models.realm.EventRealm;
import com.valvilor.src.models.realm.FacultyRealm;
import com.valvilor.src.models.realm.GuideRealm;
import com.valvilor.src.models.realm.HashTagRealm;
import com.valvilor.src.models.realm.ImageRealm;
import com.valvilor.src.models.realm.InvitorsRealm;
import com.valvilor.src.models.realm.LinkRealm;
import com.valvilor.src.models.realm.PlaceRealm;
import com.valvilor.src.models.realm.PostParamsRealm;
import com.valvilor.src.models.realm.PostTaggedUserRealm;
import com.valvilor.src.models.realm.RecurrenceRuleRealm;
import com.valvilor.src.models.realm.SchoolRealm;
import com.valvilor.src.models.realm.StringRealm;
import com.valvilor.src.models.realm.SubscriberRealm;
import com.valvilor.src.models.realm.TrackRealm;
import com.valvilor.src.models.realm.ValvilorListRealm;
import com.calroto.atlas.util.Util;
import com.calroto.sdk.LayerClient;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.exceptions.RealmError;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides which screen a logged-in user sees next from the login status the server sent (stored
 * by {@link UserWrapper#updateLoginStatus(String)}), and logs the user out.
 */
public class ActivityRouter {
	private static final String TAG = ActivityRouter.class.getName();

	public static final String STATUS_ENTER_EMAIL = "enter-email";
	public static final String STATUS_CREATED = "created";
	public static final String STATUS_VERIFY_EMAIL = "verify-email";
	public static final String STATUS_PICK_REGION = "pick-region";
	public static final String STATUS_ANSWER_QUESTIONS = "answer-questions";
	public static final String STATUS_RE_ANSWER_QUESTIONS = "re-answer-questions";
	public static final String STATUS_SELECT_SCHEDULE = "select-schedule";
	public static final String STATUS_CONFIRM_INFO = "confirm-info";
	public static final String STATUS_AGREE_POLICY = "agree-policy";
	public static final String STATUS_CONNECT_SOCIAL = "connect-social";
	public static final String STATUS_WELCOME_SCREEN = "welcome-screen";
	public static final String STATUS_CONNECT_PHONE = "connect-phone";
	public static final String STATUS_ADD_CONNECTIONS = "add-connections";
	public static final String STATUS_PICK_CAMPUS = "pick-campus";
	public static final String STATUS_SUCCESS = "success";

	/**
	 * Every stored model type, cleared on logout so the next user starts from an empty database
	 * (an empty event table is what makes the splash screen load the whole agenda).
	 */
	private static final List<Class<? extends RealmObject>> REALM_MODELS = new ArrayList<>();

	static {
		REALM_MODELS.add(AdvisorRealm.class);
		REALM_MODELS.add(AnnouncementRealm.class);
		REALM_MODELS.add(AttendeeRealm.class);
		REALM_MODELS.add(BuildingFloorRealm.class);
		REALM_MODELS.add(BuildingRealm.class);
		REALM_MODELS.add(CalendarRealm.class);
		REALM_MODELS.add(ClassDataRealm.class);
		REALM_MODELS.add(CommentAttachItemRealm.class);
		REALM_MODELS.add(CommentRealm.class);
		REALM_MODELS.add(EventRealm.class);
		REALM_MODELS.add(FacultyRealm.class);
		REALM_MODELS.add(GuideRealm.class);
		REALM_MODELS.add(HashTagRealm.class);
		REALM_MODELS.add(ImageRealm.class);
		REALM_MODELS.add(InvitorsRealm.class);
		REALM_MODELS.add(LinkRealm.class);
		REALM_MODELS.add(PlaceRealm.class);
		REALM_MODELS.add(PostParamsRealm.class);
		REALM_MODELS.add(PostTaggedUserRealm.class);
		REALM_MODELS.add(RecurrenceRuleRealm.class);
		REALM_MODELS.add(SchoolRealm.class);
		REALM_MODELS.add(StringRealm.class);
		REALM_MODELS.add(SubscriberRealm.class);
		REALM_MODELS.add(TrackRealm.class);
		REALM_MODELS.add(ValvilorListRealm.class);
	}

	private ActivityRouter() {
	}

	/**
	 * Opens the screen for the stored login status. Without a session the user is logged out,
	 * which clears any stale data and returns to the start.
	 */
	public static void goToNextScreen(Activity activity) {
		if (!ValvilorApplication.isLoggedIn()) {
			logout(activity);
			return;
		}
		redirectUserToRightScreenAfterLogin(UserWrapper.getLoginStatus(), activity);
	}

	/**
	 * Opens the screen that serves the given login status. The calling activity is not finished
	 * here (callers decide that), except that opening the home screen clears the whole task, and
	 * a checklist screen is replaced by the new one. A null, empty or unknown status means no step
	 * is left, so the home screen opens.
	 */
	public static void redirectUserToRightScreenAfterLogin(String loginStatus, Activity activity) {
		if (activity == null) {
			Log.w(TAG, "No activity to route the login status " + loginStatus + " from");
			return;
		}

		String status = loginStatus != null ? loginStatus : "";
		switch (status) {
			case STATUS_ENTER_EMAIL:
				// The user has no email account yet: sign in or sign up by email, keeping the
				// phone number that was already verified.
				LoginOptionsActivity.start(activity, ValvilorApplication.getInstance().getSelectedRole(),
						UserWrapper.getUserPhoneNumber());
				break;

			case STATUS_CREATED:
			case STATUS_CONNECT_SOCIAL:
				// Only the checklist offers these steps (profile set-up, calendar connection or
				// skipping it).
				openOnboardingChecklist(activity, status);
				break;

			case STATUS_ANSWER_QUESTIONS:
			case STATUS_RE_ANSWER_QUESTIONS:
				if (hasOnboardingChecklist()) {
					openOnboardingChecklist(activity, status);
				} else {
					PreQuestionnaireActivity.start(activity);
				}
				break;

			case STATUS_ADD_CONNECTIONS:
				if (hasOnboardingChecklist()) {
					openOnboardingChecklist(activity, status);
				} else {
					ConnectionsActivity.start(activity, true);
				}
				break;

			case STATUS_VERIFY_EMAIL:
				String email = Settings.getInstance().getValue(UserWrapper.KEY_PRIMARY_EMAIL, "");
				if (TextUtils.isEmpty(email)) {
					VerifyEmailSignupActivity.start(activity);
				} else {
					VerifyEmailSignupActivity.start(activity, email);
				}
				break;

			case STATUS_PICK_REGION:
				openSchoolSelection(activity);
				break;

			case STATUS_PICK_CAMPUS:
				ChooseCampusActivity.start(activity);
				break;

			case STATUS_SELECT_SCHEDULE:
				GuidesActivity.start(activity, true);
				break;

			case STATUS_CONFIRM_INFO:
				activity.startActivity(new Intent(activity, ConfirmBirthdayActivity.class));
				break;

			case STATUS_AGREE_POLICY:
				// The school's data policy when the school has new SIS data on the user, else the
				// app's terms.
				if (UserWrapper.getLoggedUser().isHasNewSisData()) {
					activity.startActivity(new Intent(activity, SISPolicyActivity.class));
				} else {
					AcceptPolicyActivity.start(activity);
				}
				break;

			case STATUS_WELCOME_SCREEN:
				activity.startActivity(new Intent(activity, WelcomeActivity.class));
				break;

			case STATUS_CONNECT_PHONE:
				PhoneVerificationActivity.start(activity);
				break;

			case STATUS_SUCCESS:
			default:
				// A domain-lockdown school asks for a school email first, unless one was verified
				// (1) or already sent (0).
				User user = UserWrapper.getLoggedUser();
				if (user.getSchool().getSchoolDomainSettings().isDomainLockDown()
						&& user.getSchoolDomainEmailVerified() == -1) {
					SchoolEmailDomainsVerificationActivity.start(activity);
				} else {
					openHome(activity);
				}
				break;
		}
	}

	/**
	 * Clears everything kept for the logged-in user (alarms, local databases, stored user and
	 * preferences), signs the chat client out, and goes back to the splash screen with a fresh
	 * task. Without an activity (a failed request or a database reset), the splash screen is only
	 * opened when a user was logged in and the app is in front. Can be called from any thread.
	 */
	public static void logout(Activity activity) {
		final ValvilorApplication application = ValvilorApplication.getInstance();
		final Context context = activity != null ? activity : application;
		if (context == null) {
			return;
		}

		final boolean wasLoggedIn = ValvilorApplication.isLoggedIn();

		cancelReminders(context);
		clearLocalDatabases(context);
		clearStoredUser();
		deauthenticateChat();
		AnalyticsHelper.getInstance().reset();

		if (application != null) {
			application.setSelectedSchool(null);
			application.setSelectedCampus(null);
			application.getAnnouncementList().clear();
			application.getDisplayedAnnoucementList().clear();
		}

		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}

		boolean restart = activity != null
				|| (wasLoggedIn && application != null && application.iAppInForeground());
		if (restart) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				openSplash(context);
			} else {
				// Failed requests can end here on a worker thread; screens are opened from the
				// main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						openSplash(context);
					}
				});
			}
		}
	}

	private static boolean hasOnboardingChecklist() {
		List<String> steps = UserWrapper.getLoggedUser().getUserStatusList();
		return steps != null && !steps.isEmpty();
	}

	private static void openOnboardingChecklist(Activity activity, String status) {
		OnboardingProcessActivity.start(activity, status);
		// The checklist does not close itself when it routes on, so a checklist showing the
		// previous step is replaced rather than left under the new one.
		if (activity instanceof OnboardingProcessActivity) {
			activity.finish();
		}
	}

	/**
	 * The school picked before login is stored for the user once a campus is known; otherwise
	 * the user first picks a campus of the school.
	 */
	private static void openSchoolSelection(Activity activity) {
		Campus campus = ValvilorApplication.getInstance().getSelectedCampus();
		if (campus == null) {
			User user = UserWrapper.getLoggedUser();
			campus = user.getCampus();
		}

		if (campus != null && !TextUtils.isEmpty(campus.getId())) {
			SetSchoolActivity.start(activity);
		} else {
			ChooseCampusActivity.start(activity);
		}
	}

	/**
	 * Home becomes the only screen of the task, so Back from it leaves the app instead of
	 * returning to the login and onboarding screens.
	 */
	private static void openHome(Activity activity) {
		Intent intent = new Intent(activity, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Same intent as {@link SplashActivity#start(Context, boolean)}, in a new task that replaces
	 * every screen of the logged-out user. The app-open event is skipped, since the app was
	 * already open.
	 */
	private static void openSplash(Context context) {
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra(SplashActivity.EXTRA_LOAD_AGENDA, true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/**
	 * Cancels the alarms of the stored reminders before their rows are deleted; the alarm
	 * request codes are only known from those rows.
	 */
	private static void cancelReminders(Context context) {
		try {
			List<Reminder> reminders = Reminder.getAll(context);
			if (reminders != null) {
				for (Reminder reminder : reminders) {
					ReminderUtils.cancelAlarm(context, reminder);
				}
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "Could not cancel the reminder alarms", e);
		}

		ValvilorApplication application = ValvilorApplication.getInstance();
		if (application != null) {
			application.getRemindersList().clear();
		}
	}

	private static void clearLocalDatabases(Context context) {
		// Reminders, events, lists and announcements kept by the content provider.
		try {
			new ValvilorProviderUtilsImpl(context.getContentResolver()).clearAllData();
		} catch (RuntimeException e) {
			Log.w(TAG, "Could not clear the content provider", e);
		}

		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			realm.executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {
					for (Class<? extends RealmObject> model : REALM_MODELS) {
						deleteAll(realm, model);
					}
				}
			});
		} catch (RuntimeException | RealmError e) {
			Log.w(TAG, "Could not clear the database", e);
		} finally {
			if (realm != null && !realm.isClosed()) {
				realm.close();
			}
		}
	}

	private static <E extends RealmObject> void deleteAll(Realm realm, Class<E> model) {
		// A copy is walked, so removing objects does not disturb the iteration.
		List<E> objects = new ArrayList<>(realm.where(model).findAll());
		for (E object : objects) {
			if (object.isValid()) {
				object.deleteFromRealm();
			}
		}
	}

	private static void clearStoredUser() {
		UserWrapper.logout();

		Settings settings = Settings.getInstance();
		settings.putValueWithoutCheck(Settings.LAST_SYNCED_AT_PARAMETER, null);
		settings.putValueWithoutCheck(Settings.INVITE_LAST_SYNCED_AT, null);
		settings.putValue(Settings.USER_EVENT_ALERTS_SYNC_COMPLETED, false);
		settings.putValue(Settings.CALENDAR_EVENT_SYNCING_SIGN_UP, false);
		settings.clearPaneInfo(HomeActivity.PANE_INFO_KEY);
		settings.clearLoginRoles();
		settings.clearFirebaseTokenId();
	}

	/**
	 * Signs the chat client out when it holds a session; the result only matters for the log.
	 */
	private static void deauthenticateChat() {
		try {
			LayerClient layerClient = LayerChatHelper.getLayerClient();
			if (layerClient == null || !layerClient.isAuthenticated()) {
				return;
			}
			LayerChatHelper.deauthenticate(new Util.DeauthenticationCallback() {
				@Override
				public void onDeauthenticationSuccess(LayerClient client) {
					Log.d(TAG, "Chat client signed out");
				}

				@Override
				public void onDeauthenticationFailed(LayerClient client, String reason) {
					Log.w(TAG, "Chat client could not sign out: " + reason);
				}
			});
		} catch (RuntimeException e) {
			Log.w(TAG, "Could not sign the chat client out", e);
		}
	}
}
