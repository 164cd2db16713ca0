package com.valvilor.src.jobs;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.SetReminderActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.core.InviteableUser;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.EventAlert;
import com.valvilor.src.models.core.Reminder;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.core.SyncAgendaService;
import com.valvilor.src.ui.fragments.EventInfoFragment;
import com.valvilor.src.ui.fragments.dialogs.EventConflictsDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Shared steps of the event jobs: an event's screen as the app opens it, and the stand-in's copy. */
final class EventJobs {
	static final String JAZZ_NIGHT = "5c9000000000000000000001";
	static final String BIO_210 = "5c9000000000000000000002";
	static final String STUDY_GROUP = "5c9000000000000000000003";
	static final String ROBOTICS_DEMO = "5c9000000000000000000004";
	static final String SPRING_GALA = "5c9000000000000000000005";
	static final String MOVIE_NIGHT = "5c9000000000000000000006";

	static final String KAI = "5c9200000000000000000001";

	private EventJobs() {
	}

	/** Signs Kai (stubs/backend/data/events.json) in through the app's own login call. */
	static void signInKai() throws IOException {
		UserWrapper.saveLoggedUser(ApiBuilder.getInstance().obtainUserService().loginWithEmail("", "",
				"", "android", "UTC", "kai.sato@northfield.edu", "Quad-Jazz-2027", null, null).execute().body());
	}

	/** The event's screen as a card or list opens it (from the agenda when fromAgenda), shown. */
	static EventDetailsActivity details(String eventId, boolean fromAgenda) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class)
				.putExtra(EventDetailsActivity.EVENT_ID_BUNDLE_KEY, eventId);
		if (fromAgenda) {
			intent.putExtra(EventDetailsActivity.FROM_BUNDLE_KEY, EventDetailsActivity.FROM_AGENDA);
		}
		return details(intent);
	}

	/** The details screen the intent opens, once its event's info shows (or it closes). */
	static EventDetailsActivity details(Intent intent) {
		EventDetailsActivity screen = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get();
		Wait.until("the event's info", 10, () -> screen.isFinishing() || (info(screen) != null && info(screen).getView() != null
				&& ((TextView) info(screen).getView().findViewById(R.id.event_name_text_view)).length() > 0));
		return screen;
	}

	static EventInfoFragment info(EventDetailsActivity screen) {
		return (EventInfoFragment) screen.getSupportFragmentManager().findFragmentByTag(EventInfoFragment.class.getName());
	}

	static View view(EventDetailsActivity screen, int id) {
		return info(screen).getView().findViewById(id);
	}

	static String text(EventDetailsActivity screen, int id) {
		return ((TextView) view(screen, id)).getText().toString();
	}

	static boolean shown(EventDetailsActivity screen, int id) {
		return view(screen, id).getVisibility() == View.VISIBLE;
	}

	/** The event as the stand-in now gives it to the signed-in user. */
	static Event onStandIn(String eventId) throws IOException {
		return ApiBuilder.getInstance().obtainEventsService().getEventDetails(eventId).execute().body();
	}

	/** Taps "add to agenda" on an event that overlaps another: the conflicts dialog, shown. */
	static EventConflictsDialog attendTapped(EventDetailsActivity screen) {
		SchoolJobs.tap(view(screen, R.id.event_action_button_panel));
		FragmentManager fragments = info(screen).getChildFragmentManager();
		Wait.until("the conflicts dialog", 10, () -> fragments.findFragmentByTag(EventConflictsDialog.TAG) != null
				&& fragments.findFragmentByTag(EventConflictsDialog.TAG).getView() != null);
		return (EventConflictsDialog) fragments.findFragmentByTag(EventConflictsDialog.TAG);
	}

	/** The names of the events the dialog lists, in order. */
	static String conflictNames(EventConflictsDialog dialog) {
		RecyclerView rows = dialog.getView().findViewById(R.id.conflicting_events_list);
		Wait.until("the conflicting events", 5, () -> rows.getChildCount() > 0);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			names.append(i == 0 ? "" : ",").append(((TextView) rows.getChildAt(i).findViewById(R.id.name_tv)).getText());
		}
		return names.toString();
	}

	/** Waits until the screen's event carries the answer and the app's calls after it are done. */
	static void untilAnswered(EventDetailsActivity screen, String status) throws ReflectiveOperationException {
		Wait.until("the answer " + status, 10, () -> {
			Intent result = Shadows.shadowOf(screen).getResultIntent();
			return result != null && result.getBooleanExtra(EventDetailsActivity.EXTRA_EVENT_RESPOND_PARAM, false)
					&& info(screen).getView().findViewById(R.id.attending_progress_bar).getVisibility() != View.VISIBLE;
		});
		SignInJobs.settle();
	}

	/** Runs the agenda sync the answer started, as the system runs a started service. */
	static void runAgendaSync(Activity screen) {
		Intent sync = null;
		for (Intent started; (started = Shadows.shadowOf(screen.getApplication()).getNextStartedService()) != null; ) {
			sync = started;
		}
		if (sync == null || !SyncAgendaService.class.getName().equals(sync.getComponent().getClassName())) {
			throw new AssertionError("no agenda sync was started");
		}
		Robolectric.buildService(SyncAgendaService.class, sync).create().startCommand(0, 1);
	}

	static boolean inAgenda(String eventId) {
		EventsController stored = new EventsController(RuntimeEnvironment.getApplication());
		try {
			return stored.getEventById(eventId) != null;
		} finally {
			stored.close();
		}
	}

	/** The texts of the list's rows, in order, one line each. */
	static String rowTexts(RecyclerView rows) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			collectTexts(rows.getChildAt(i), texts);
			texts.append('\n');
		}
		return texts.toString();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Types the text at the cursor, one key at a time. */
	static void typeInto(EditText box, String text) {
		box.setSelection(box.length());
		for (char c : text.toCharArray()) {
			box.getText().insert(box.getSelectionStart(), String.valueOf(c));
			ShadowLooper.idleMainLooper();
		}
	}

	/** The event's comments as the stand-in now gives them, newest first. */
	static List<Comment> commentsOnStandIn(String eventId) throws IOException {
		return ApiBuilder.getInstance().obtainCommentsService().getComments(eventId, "Event", null, null).execute()
				.body().getComments();
	}

	/** The row of the list that shows the name, scrolled to as a user scrolls. */
	static View row(RecyclerView rows, String name) {
		for (int page = 0; page < 10; page++) {
			for (int i = 0; i < rows.getChildCount(); i++) {
				StringBuilder texts = new StringBuilder();
				collectTexts(rows.getChildAt(i), texts);
				if (texts.toString().contains(name)) {
					return rows.getChildAt(i);
				}
			}
			rows.scrollBy(0, rows.getHeight() / 2);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		throw new AssertionError("no row shows " + name);
	}

	/** The texts of the list's rows, one line each. */
	static String rowTexts(ListView rows) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			collectTexts(rows.getChildAt(i), row);
			texts.append(row.toString().trim()).append('\n');
		}
		return texts.toString();
	}

	/** Opens the alert choices from the event's screen and picks the row; waits until the choice is saved. */
	static void chooseAlert(EventDetailsActivity screen, int row) throws ReflectiveOperationException {
		SchoolJobs.tap(view(screen, R.id.event_alert_panel));
		SetReminderActivity alert = SignInJobs.next(screen, SetReminderActivity.class);
		ListView rows = alert.findViewById(R.id.listview);
		rows.performItemClick(SchoolJobs.fingerHigh(SchoolJobs.seen(rows.getChildAt(row))), row, rows.getItemIdAtPosition(row));
		Wait.until("the alert saved", 10, alert::isFinishing);
		SignInJobs.settle();
	}

	static long startMillis(String eventId) throws IOException {
		return Instant.parse(onStandIn(eventId).getStartTime()).toEpochMilli();
	}

	static EventAlert alertOnStandIn(String eventId) throws IOException {
		return ApiBuilder.getInstance().obtainRemindersService().getEventReminder(eventId).execute().body();
	}

	/** The app's stored alert of the event, or null. */
	static Reminder storedAlert(String eventId) {
		List<Reminder> stored = Reminder.getByEventId(RuntimeEnvironment.getApplication(), eventId);
		return stored.isEmpty() ? null : stored.get(0);
	}

	/** When the one alarm set fires, or -1 when none is set. */
	static long alarmAt() {
		List<ShadowAlarmManager.ScheduledAlarm> alarms = Shadows.shadowOf((AlarmManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		if (alarms.size() > 1) {
			throw new AssertionError(alarms.size() + " alarms set");
		}
		return alarms.isEmpty() ? -1L : alarms.get(0).getTriggerAtMs();
	}

	/** The names of the people the stand-in lists as invited by the user. */
	static List<String> invitedOnStandIn(String eventId) throws IOException {
		List<String> names = new ArrayList<>();
		for (InviteableUser user : ApiBuilder.getInstance().obtainEventsService().getInvitableUsers(eventId, 1, null)
				.execute().body().getUsers()) {
			if (user.isInvitedByMe()) {
				names.add(user.getFullName());
			}
		}
		return names;
	}

	/** The device's apps that take a shared text: Facebook, Twitter, Gmail and WhatsApp. */
	static void installShareTargets() {
		// the system creates the Facebook SDK's provider of the manifest at the app's start
		Robolectric.setupContentProvider(FacebookInitProvider.class, "com.valvilor.src.FacebookInitProvider");
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		for (String app : new String[]{"com.facebook.katana", "com.twitter.android", "com.google.android.gm", "com.whatsapp"}) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = app;
			info.activityInfo.name = app + ".ShareActivity";
			info.activityInfo.applicationInfo = new ApplicationInfo();
			info.activityInfo.applicationInfo.packageName = app;
			Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
		}
	}
}
