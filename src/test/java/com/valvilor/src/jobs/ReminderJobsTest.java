/*
 * Robolectric tests that drive the agenda, reminder and repeat screens as a user would, then check
 * the result in three places: the stored events, the server's copy (read through
 * AgendaJobs.otherDevice, as a second device would) and the alarms and notifications the shadows
 * record. Each test first calls SchoolJobs.signedInEarlier, so the app starts with a saved
 * session. Robolectric does not launch the activities a screen starts, so the tests read each
 * started intent with SchoolJobs.nextStarted, build the next activity from it, and pass results
 * back with receiveResult. The private helpers build midnight dates, find an alarm by event id,
 * and read a reminder from the local store or from the server.
 */
package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.AgendaActivity;
import com.valvilor.src.activities.CreateReminderActivity;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.ReminderDialogActivity;
import com.valvilor.src.activities.repeat.EventRepeatMainActivity;
import com.valvilor.src.activities.repeat.EventRepeatOptionActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Reminder;
import com.valvilor.src.orm.daos.EventsDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Personal reminders (to-dos) and their repeats, and event reminder alarms. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {

	/**
	 * A reminder made from the agenda shows in it; edited, it shows the new name; marked done
	 * and deleted, it is so on the server, in the agenda and in the reminders list. A reminder
	 * without a title is refused.
	 */
	@Test
	public void aReminderIsCreatedEditedMarkedDoneAndDeletedAndOneWithoutATitleIsRefused() throws Exception {
		// The saved session must exist before any activity is built, because the agenda screen and
		// its sync read the logged user.
		SchoolJobs.signedInEarlier();
		ActivityController<AgendaActivity> screen = AgendaJobs.agendaScreen();
		AgendaActivity agenda = screen.get();
		// The agenda starts a sync when it is created; running it here fills the store, so the
		// lists hold the seeded entries, such as "Pay tuition", which is checked later.
		AgendaJobs.runStartedSync();

		AgendaJobs.addFromAgenda(agenda, R.string.agenda_screen_add_reminder);
		CreateReminderActivity form = AgendaJobs.open(screen, CreateReminderActivity.class);
		EditText title = form.findViewById(R.id.reminder_create_title);
		SchoolJobs.tap(form.findViewById(R.id.create_reminder_btn));
		// With the title empty, the create button sets an error on the title field and keeps the
		// form open instead of saving.
		assertEquals(form.getString(R.string.reminder_create_name_required), String.valueOf(title.getError()));
		assertFalse(form.isFinishing());
		title.setText("Renew student ID");
		SchoolJobs.tap(form.findViewById(R.id.create_reminder_btn));
		// back hands the form's close to the agenda screen so it refreshes. The new row shows only
		// after the list rebinds, hence the wait below.
		AgendaJobs.back(screen, form);
		RecyclerView list = agenda.findViewById(R.id.events_list);
		SchoolJobs.until("the new reminder in the agenda", () -> AgendaJobs.row(list, "Renew student ID") != null);
		// The id comes from the local store and is then used to read the server's copy, so both
		// places are checked against the same reminder.
		String id = stored("Renew student ID").getEventId();
		assertTrue(server(id).get("can_edit").getAsBoolean());

		// edited from its dialog
		SchoolJobs.tap(AgendaJobs.row(list, "Renew student ID"));
		ReminderDialogActivity dialog = AgendaJobs.open(screen, ReminderDialogActivity.class);
		SchoolJobs.until("the reminder loaded", () -> dialog.findViewById(R.id.edit_btn) != null);
		SchoolJobs.tap(dialog.findViewById(R.id.edit_btn));
		// Edit closes the dialog and starts the form. Its intent is built into a new
		// CreateReminderActivity, which must come filled with the current title.
		assertTrue(dialog.isFinishing());
		Intent editIntent = SchoolJobs.nextStarted(dialog);
		CreateReminderActivity edit = Robolectric.buildActivity(CreateReminderActivity.class, editIntent).setup().get();
		EditText editTitle = edit.findViewById(R.id.reminder_create_title);
		assertEquals("Renew student ID", editTitle.getText().toString());
		editTitle.setText("Renew student ID card");
		SchoolJobs.tap(edit.findViewById(R.id.create_reminder_btn));
		AgendaJobs.back(screen, edit);
		SchoolJobs.until("the new name in the agenda", () -> AgendaJobs.row(list, "Renew student ID card") != null);
		assertEquals("Renew student ID card", Json.str(server(id), "name"));

		// marked done from its dialog
		SchoolJobs.tap(AgendaJobs.row(list, "Renew student ID card"));
		ReminderDialogActivity done = AgendaJobs.open(screen, ReminderDialogActivity.class);
		SchoolJobs.until("the reminder loaded", () -> done.findViewById(R.id.mark_done_btn) != null);
		SchoolJobs.tap(done.findViewById(R.id.mark_done_btn));
		AgendaJobs.back(screen, done);
		// Done is checked both on the server and in the local store, so a change made on only one
		// side fails.
		assertTrue(server(id).get("done").getAsBoolean());
		assertTrue(stored("Renew student ID card").isDone());

		// the reminders list shows it among the user's reminders; then it is deleted
		SchoolJobs.tap(AgendaJobs.actionBar(agenda).findViewById(R.id.agenda_reminders_button));
		RecyclerView reminders = agenda.findViewById(R.id.agenda_sliding_container).findViewById(R.id.recycler_view);
		// The reminders list fills from a background load; its child count stays 0 until rows are
		// bound.
		SchoolJobs.until("the reminders list", () -> reminders.getChildCount() > 0);
		assertTrue(AgendaJobs.texts(reminders).contains("Renew student ID card"));
		assertTrue(AgendaJobs.texts(reminders).contains("Pay tuition"));
		// The same dialog and edit form open from the reminders list as from the agenda.
		SchoolJobs.tap(AgendaJobs.row(reminders, "Renew student ID card"));
		ReminderDialogActivity toDelete = AgendaJobs.open(screen, ReminderDialogActivity.class);
		SchoolJobs.until("the reminder loaded", () -> toDelete.findViewById(R.id.edit_btn) != null);
		SchoolJobs.tap(toDelete.findViewById(R.id.edit_btn));
		CreateReminderActivity delete = Robolectric.buildActivity(CreateReminderActivity.class,
				SchoolJobs.nextStarted(toDelete)).setup().get();
		// Delete is in the overflow, which stands out from the bar
		View more = SchoolJobs.barAction(delete, "More options");
		// The overflow icon is drawn through a colour filter; readableOnBar requires a contrast
		// ratio of at least 4.5 between that colour and the action bar's background.
		assertTrue(SchoolJobs.readableOnBar(delete, more));
		SchoolJobs.tap(more);
		ChatJobs.pickFromMenu("Delete");
		AgendaJobs.back(screen, delete);
		// The server answers 404 for a deleted reminder, and the answer text starts with that
		// status code.
		assertTrue(AgendaJobs.otherDevice("GET", "reminders/" + id).startsWith("404 "));
		assertNull(new EventsController(agenda).getEventById(id));
		// "Pay tuition" must still be listed, so an emptied or unloaded list does not pass as a
		// deletion.
		SchoolJobs.until("the reminder gone from the list", () -> AgendaJobs.row(reminders, "Renew student ID card") == null
				&& AgendaJobs.texts(reminders).contains("Pay tuition"));
	}

	/**
	 * Rule: a repeating reminder's next dates follow its rule. Monthly from January 31st, the
	 * next ones are March 31st and May 31st (February and April have no 31st).
	 */
	@Test
	public void aMonthlyReminderFromTheThirtyFirstRepeatsOnlyInMonthsThatHaveOne() throws Exception {
		// The default zone is set for the whole JVM; the finally block restores the device's zone,
		// so later tests keep theirs.
		TimeZone deviceZone = TimeZone.getDefault();
		// the device is in its user's time zone (users.json)
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			SchoolJobs.signedInEarlier();
			ActivityController<AgendaActivity> screen = AgendaJobs.agendaScreen();
			AgendaJobs.runStartedSync();
			AgendaJobs.addFromAgenda(screen.get(), R.string.agenda_screen_add_reminder);
			CreateReminderActivity form = AgendaJobs.open(screen, CreateReminderActivity.class);
			((EditText) form.findViewById(R.id.reminder_create_title)).setText("Pay rent");
			((SwitchCompat) form.findViewById(R.id.reminder_create_all_day)).setChecked(true);

			// the date picker: January 2027, the 31st
			SchoolJobs.tap(form.findViewById(R.id.start_date_fv));
			View picker = form.getSupportFragmentManager().findFragmentByTag("MaterialDatePickerDialog").getView();
			NumberPicker months = picker.findViewById(R.id.month_wheel);
			// The wheel's labels are month names with the year in the default locale. The January
			// 2027 label is found by formatting the same date the same way, and its index becomes
			// the wheel's value.
			months.setValue(java.util.Arrays.asList(months.getDisplayedValues()).indexOf(
					new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(date(2027, Calendar.JANUARY, 31).getTime())));
			((NumberPicker) picker.findViewById(R.id.day_wheel)).setValue(30);
			SchoolJobs.tap(picker.findViewById(R.id.positive_btn));

			// the repeat screens: "Monthly"
			SchoolJobs.tap(form.findViewById(R.id.repeat_fv));
			Intent repeatIntent = SchoolJobs.nextStarted(form);
			ActivityController<EventRepeatMainActivity> repeat = Robolectric.buildActivity(EventRepeatMainActivity.class, repeatIntent).setup();
			SchoolJobs.tap(repeat.get().findViewById(R.id.repeat_option_panel));
			Intent optionIntent = SchoolJobs.nextStarted(repeat.get());
			EventRepeatOptionActivity option = Robolectric.buildActivity(EventRepeatOptionActivity.class, optionIntent).setup().get();
			ListView options = option.findViewById(R.id.repeat_options_list);
			// Position of the "Monthly" row in the options list. seen checks that the row is on
			// screen before it is clicked, as a finger would need.
			int monthly = 3;
			SchoolJobs.seen(options.getChildAt(monthly).findViewById(R.id.repeat_option_textview));
			options.performItemClick(options.getChildAt(monthly), monthly, options.getItemIdAtPosition(monthly));
			SchoolJobs.tap(Shadows.shadowOf(option).getOptionsMenu().findItem(R.id.action_done).getActionView().findViewById(R.id.done_tv));
			// Results between separately built activities are passed by hand, in order: the option
			// screen's result goes to the repeat screen, then the repeat screen's result goes to
			// the form, so the form ends up holding the monthly rule.
			Shadows.shadowOf(repeat.get()).receiveResult(optionIntent, Shadows.shadowOf(option).getResultCode(), Shadows.shadowOf(option).getResultIntent());
			SchoolJobs.tap(Shadows.shadowOf(repeat.get()).getOptionsMenu().findItem(R.id.action_done).getActionView().findViewById(R.id.done_tv));
			Shadows.shadowOf(form).receiveResult(repeatIntent, Shadows.shadowOf(repeat.get()).getResultCode(), Shadows.shadowOf(repeat.get()).getResultIntent());

			SchoolJobs.tap(form.findViewById(R.id.create_reminder_btn));
			AgendaJobs.back(screen, form);
			// a repeating reminder's other dates come with the agenda sync it starts
			AgendaJobs.runStartedSync();
			EventsController events = new EventsController(screen.get());
			List<String> dates = new ArrayList<>();
			// Walks each day from January 1st up to, but not including, June 30th and asks the
			// controller for that day's events. Every occurrence in that span is caught, and a
			// date is added once for each matching event on that day.
			for (Calendar day = date(2027, Calendar.JANUARY, 1); day.before(date(2027, Calendar.JUNE, 30)); day.add(Calendar.DATE, 1)) {
				for (Event event : events.getEvents(day.getTime())) {
					if ("Pay rent".equals(event.getName())) {
						dates.add(new SimpleDateFormat("MMM d", Locale.US).format(day.getTime()));
					}
				}
			}
			// Trace: January 31st matches; February and April have no 31st and add nothing; March
			// 31st and May 31st match. Any extra date, such as Feb 28, fails the equality.
			assertEquals("[Jan 31, Mar 31, May 31]", dates.toString());
		} finally {
			TimeZone.setDefault(deviceZone);
		}
	}

	/**
	 * The home screen's one-time sync sets an alarm for each of the user's event alerts;
	 * when it goes off the notification shows the event's title, the alert is removed here and on
	 * the server, and tapping the notification opens that event.
	 */
	@Test
	public void anEventAlertsAlarmShowsTheNotificationThatOpensTheEvent() throws Exception {
		String biologyLab = "5c8000000000000000000004"; // alerted an hour before its start (agenda.json)
		SchoolJobs.signedInEarlier();
		// Building the home screen runs its one-time sync, which sets the alarms.
		Robolectric.buildActivity(HomeActivity.class).setup();
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// A one-slot array lets the lambda keep the alarm it finds, since a lambda can only read
		// effectively final locals.
		ShadowAlarmManager.ScheduledAlarm[] alarm = new ShadowAlarmManager.ScheduledAlarm[1];
		Wait.until("the alert's alarm", 10, () -> (alarm[0] = alarmFor(alarms, biologyLab)) != null);
		// Tuesday January 12th 2027, 18:00 UTC, less an hour
		assertEquals(java.time.Instant.parse("2027-01-12T17:00:00Z").toEpochMilli(), alarm[0].getTriggerAtMs(), 1000);
		// Before the alarm fires, the store holds exactly one alert for the event; once it fires,
		// it must hold none.
		assertEquals(1, Reminder.getByEventId(app, biologyLab).size());

		// fireAlarm sends the alarm's pending intent, as the system would at the trigger time.
		alarms.fireAlarm(alarm[0]);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Wait.until("the notification", 10, () -> !Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
		Notification shown = Shadows.shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Biology 110 lab", shown.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(Reminder.getByEventId(app, biologyLab).isEmpty());
		// The server drops the alert in the background, so its alert list is polled. An
		// IOException from the request fails the test at once instead of being retried.
		Wait.until("the alert removed on the server", 10, () -> {
			try {
				return !AgendaJobs.otherDevice("GET", "user/event_alerts").contains(biologyLab);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		});

		// Sending the notification's content intent starts activities; the shadow application
		// queues them, and they are read off one by one.
		shown.contentIntent.send();
		Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Screens other than the event details may be started first, and each is skipped. Running
		// out of started activities leaves opened null, which the assertion after the loop
		// catches.
		while (opened != null && !EventDetailsActivity.class.getName().equals(opened.getComponent().getClassName())) {
			opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(opened);
		assertEquals(biologyLab, opened.getStringExtra(EventDetailsActivity.EVENT_ID_BUNDLE_KEY));
	}

	/**
	 * Rule: an agenda reminder's notification opens the agenda with the reminder's dialog on top,
	 * once; the agenda recreated (as on a rotation) opens no second dialog.
	 */
	@Test
	public void aRemindersNotificationOpensItsDialogOnceThoughTheAgendaIsRecreated() throws Exception {
		SchoolJobs.signedInEarlier();
		Application app = RuntimeEnvironment.getApplication();
		// The agenda intent carries the reminder's event id and title; on setup, the agenda starts
		// ReminderDialogActivity for it.
		ActivityController<AgendaActivity> screen = Robolectric.buildActivity(AgendaActivity.class,
				AgendaActivity.getIntent(app, "5c8000000000000000000004", "Biology 110 lab", null)).setup();
		assertEquals(ReminderDialogActivity.class.getName(), SchoolJobs.nextStarted(screen.get()).getComponent().getClassName());
		// recreate destroys and rebuilds the activity from its saved state, as a configuration
		// change does.
		screen.recreate();
		// Drains every activity started since the recreate and fails on any
		// ReminderDialogActivity; intents with no component are not counted.
		for (Intent next; (next = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
			assertFalse(next.getComponent() != null
					&& ReminderDialogActivity.class.getName().equals(next.getComponent().getClassName()));
		}
	}

	/**
	 * Returns the first scheduled alarm whose pending intent carries that event id under
	 * "event_id". It returns null when none does, which lets Wait.until keep polling.
	 */
	private static ShadowAlarmManager.ScheduledAlarm alarmFor(ShadowAlarmManager alarms, String eventId) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent intent = Shadows.shadowOf(alarm.operation).getSavedIntent();
			if (eventId.equals(intent.getStringExtra("event_id"))) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * clear() resets every field, so the Calendar is midnight at the start of that day in the
	 * default zone; month takes Calendar's zero-based constants.
	 */
	private static Calendar date(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return calendar;
	}

	/** The stored agenda event of that name. */
	private static Event stored(String name) {
		EventsDao events = new EventsDao(RuntimeEnvironment.getApplication());
		// get(0) throws when no agenda event has that name, so a missing reminder fails here. The
		// DAO is closed before the event is returned.
		Event event = events.findAgendaEventsByName(name).get(0);
		events.close();
		return event;
	}

	/** The reminder as the server has it. */
	private static JsonObject server(String id) throws java.io.IOException {
		// The answer starts with the three-digit status and a space. assertOk checks the status,
		// and substring(4) leaves only the JSON body.
		String answer = AgendaJobs.otherDevice("GET", "reminders/" + id);
		AgendaJobs.assertOk(answer);
		return new JsonParser().parse(answer.substring(4)).getAsJsonObject();
	}

	private static final class Json {
		static String str(JsonObject o, String name) {
			// A missing member gives null from get, and so a NullPointerException here.
			return o.get(name).getAsString();
		}
	}
}
