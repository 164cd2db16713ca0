package com.valvilor.src.jobs;

import static com.valvilor.src.jobs.CampusEventJobs.ARTS_CALENDAR;
import static com.valvilor.src.jobs.CampusEventJobs.PROTECTED_CALENDAR;
import static com.valvilor.src.jobs.CampusEventJobs.calendarEvents;
import static com.valvilor.src.jobs.CampusEventJobs.dialog;
import static com.valvilor.src.jobs.CampusEventJobs.done;
import static com.valvilor.src.jobs.CampusEventJobs.named;
import static com.valvilor.src.jobs.SignInJobs.open;
import static com.valvilor.src.jobs.CampusEventJobs.returnResult;
import static com.valvilor.src.jobs.CampusEventJobs.row;
import static com.valvilor.src.jobs.CampusEventJobs.tapItem;
import static com.valvilor.src.jobs.CampusEventJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.activities.CreateEventActivity;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.PasswordProtectedActivity;
import com.valvilor.src.activities.SearchOpenSourcePhotoActivity;
import com.valvilor.src.activities.SchoolEventActivity;
import com.valvilor.src.activities.UnattendedEventsActivity;
import com.valvilor.src.activities.UpComingEventChannelsActivity;
import com.valvilor.src.ui.adapters.list.EventsPaginatedAdapter;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.fragments.AllEventFilterFragment;
import com.valvilor.src.ui.fragments.EventsFragment;
import com.valvilor.src.ui.fragments.campusPane.UpcomingCampusEventFragment;
import com.valvilor.src.ui.fragments.home.SchoolEventsFragment;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.InvolvModulesType;
import com.valvilor.src.activities.calendar.CalendarActivity;
import com.valvilor.src.activities.calendar.CalendarDetailsActivity;
import com.valvilor.src.activities.repeat.EventRepeatMainActivity;
import com.valvilor.src.activities.repeat.EventRepeatOptionActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.models.core.Calendar;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.services.api.LoadAgendaEventsService;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.core.SyncAgendaService;
import com.valvilor.src.ui.dialogs.MaterialDatePickerDialog;
import com.valvilor.src.ui.dialogs.PhotoSelectionDialog;
import com.valvilor.src.ui.fragments.dialogs.EventConflictsDialog;
import com.valvilor.src.ui.fragments.dialogs.LocationsDialog;
import com.valvilor.src.ui.fragments.dialogs.RoomsDialog;
import com.valvilor.src.ui.fragments.dialogs.StringsListDialog;
import com.valvilor.src.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Create, edit and delete an event; campus events with filters; calendars; their rules. */
/* Text measured as drawn (the campus event cards size to their names). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CampusEventJobsTest {

	/**
	 * From a calendar the user manages, an event with a directory place and room, a weekly
	 * repeat and a gallery photo is created; edited, it takes the new title and a searched photo;
	 * deleted, it is gone from the calendar and the agenda.
	 */
	@Test
	public void anEventIsCreatedEditedAndDeleted() throws Exception {
		SchoolJobs.signedInEarlier();
		Calendar arts = new Calendar();
		arts.setId(ARTS_CALENDAR);
		arts.setName("Arts & Music");
		Intent detailsIntent = new Intent(RuntimeEnvironment.getApplication(), CalendarDetailsActivity.class)
				.putExtra(CalendarDetailsActivity.CALENDAR_KEY, arts);
		CalendarDetailsActivity details = open(detailsIntent, CalendarDetailsActivity.class);
		until("the add button", () -> details.findViewById(R.id.add_button).getVisibility() == View.VISIBLE);
		SchoolJobs.tap(details.findViewById(R.id.add_button));
		Intent createIntent = OnboardingJobs.nextStarted(details);
		CreateEventActivity create = open(createIntent, CreateEventActivity.class);
		assertEquals("Arts & Music", ((TextView) create.findViewById(R.id.add_list_tv)).getText().toString());

		((EditText) create.findViewById(R.id.event_create_title)).setText("Printmaking night");
		((EditText) create.findViewById(R.id.event_create_description)).setText("Ink, rollers and paper provided.");
		pickPlaceAndRoom(create, "Fenwick", "Fenwick Library", "Room 204");
		pickTimes(create);
		repeatWeekly(create);
		galleryPhoto(create);

		SchoolJobs.tap(create.findViewById(R.id.create_event_btn));
		until("the event saved", create::isFinishing);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(create).getResultCode());

		Event stored = named(calendarEvents(ARTS_CALENDAR), "Printmaking night");
		assertNotNull("the calendar lists the new event", stored);
		assertEquals("Fenwick Library", stored.getPlace().getName());
		assertEquals("Room 204", stored.getPlace().getRoomName());
		assertEquals("weekly", stored.getRecurrenceRule().getFrequency().toLowerCase());
		assertTrue(stored.getImage().getNormal(), stored.getImage().getNormal().contains("/event_pictures/"));
		EventsController agenda = new EventsController(RuntimeEnvironment.getApplication());
		assertEquals("the agenda holds it", "Printmaking night", agenda.getEventById(stored.getEventId()).getName());

		// edit: the event as the details' edit button passes it
		CreateEventActivity edit = open(new Intent(RuntimeEnvironment.getApplication(), CreateEventActivity.class)
				.putExtra(CreateEventActivity.EVENT_INTENT_EXTRA, stored), CreateEventActivity.class);
		assertEquals("Printmaking night", ((EditText) edit.findViewById(R.id.event_create_title)).getText().toString());
		((EditText) edit.findViewById(R.id.event_create_title)).setText("Printmaking and zines night");
		searchedPhoto(edit, "music");
		SchoolJobs.tap(edit.findViewById(R.id.create_event_btn));
		chooseScope(edit, 0);
		until("the event updated", edit::isFinishing);
		Event edited = named(calendarEvents(ARTS_CALENDAR), "Printmaking and zines night");
		assertNotNull("the calendar shows the new title", edited);
		assertEquals(stored.getEventId(), edited.getEventId());
		assertTrue(edited.getImage().getNormal(), edited.getImage().getNormal().endsWith("/files/photo-concert.png"));
		assertEquals("Room 204", edited.getPlace().getRoomName());

		// delete, from the edit screen's menu
		CreateEventActivity delete = open(new Intent(RuntimeEnvironment.getApplication(), CreateEventActivity.class)
				.putExtra(CreateEventActivity.EVENT_INTENT_EXTRA, edited), CreateEventActivity.class);
		View more = SchoolJobs.barAction(delete, "More options");
		assertTrue("the overflow stands out from the bar", SchoolJobs.readableOnBar(delete, more));
		SchoolJobs.tap(more);
		ChatJobs.pickFromMenu("Delete");
		chooseScope(delete, 0);
		until("the event deleted", delete::isFinishing);
		assertTrue(Shadows.shadowOf(delete).getResultIntent().getBooleanExtra(CreateEventActivity.EXTRA_EVENT_DELETED_PARAM, false));
		assertNull("gone from the calendar", named(calendarEvents(ARTS_CALENDAR), "Printmaking and zines night"));
		assertNull("gone from the agenda", agenda.getEventById(stored.getEventId()));
		agenda.close();
	}

	/** Rule: a form without its title, then without its times, is refused on the screen and nothing is stored. */
	@Test
	public void anEventWithoutTitleOrTimesIsRefused() throws Exception {
		SchoolJobs.signedInEarlier();
		CreateEventActivity create = open(new Intent(RuntimeEnvironment.getApplication(), CreateEventActivity.class)
				.putExtra("CALENDAR_INTENT_EXTRA", "Arts & Music").putExtra("CALENDAR_ID_INTENT_EXTRA", ARTS_CALENDAR),
				CreateEventActivity.class);
		((EditText) create.findViewById(R.id.event_create_description)).setText("No title given.");
		pickPlaceAndRoom(create, "Harlow", "Harlow Gymnasium", "Court A");
		SchoolJobs.tap(create.findViewById(R.id.create_event_btn));
		ShadowLooper.idleMainLooper();

		assertNotNull(((EditText) create.findViewById(R.id.event_create_title)).getError());

		((EditText) create.findViewById(R.id.event_create_title)).setText("Pickup basketball");
		SchoolJobs.tap(create.findViewById(R.id.create_event_btn));
		ShadowLooper.idleMainLooper();
		assertNotNull("no start time", ((TextView) create.findViewById(R.id.start_date_fv).findViewById(R.id.valueTv)).getError());
		assertTrue("the screen stays", !create.isFinishing());
		for (Event event : calendarEvents(ARTS_CALENDAR)) {
			assertTrue(event.getName(), !"No title given.".equals(event.getDescription()));
		}
	}

	/**
	 * Home's campus events module opens the campus events list, which pages through the
	 * upcoming events (not the user's own); the day filter narrows it to tomorrow's, a tag and a date range of the full
	 * filter to that tag's in the range; the unattended and channel lists hold only theirs.
	 */
	@Test
	public void campusEventsPageAndNarrowByDayAndTag() throws Exception {
		HomeActivity home = HomeJobs.startSignedIn();
		UpcomingCampusEventFragment module = HomeJobs.module(HomeJobs.pane(home, 0), InvolvModulesType.UPCOMING_CAMPUS_EVENTS_MODULES,
				UpcomingCampusEventFragment.class);
		assertTrue(module.getView().isShown() && module.getView().getHeight() > 0);
		// a card shows its whole name, where the user sees it
		RecyclerView cards = module.getView().findViewById(R.id.recycler_view);
		until("the module's cards", () -> cards.getChildCount() > 0);
		showsWhole(cards.getChildAt(0).findViewById(R.id.eventTitle));
		// Ada's own event, made on a day of the agenda's month (no calendar), is no campus event; that
		// day holds the volleyball finals she attends (in 30 hours), so "add anyway" on the conflicts
		CreateEventActivity own = open(new Intent(RuntimeEnvironment.getApplication(), CreateEventActivity.class).putExtra(CreateEventActivity.EXTRA_ALL_DAY_EVENT, true)
				.putExtra(CreateEventActivity.EXTRA_EVENT_TIME, DateUtils.normalizedDate(new java.util.Date(System.currentTimeMillis() + 30 * 3_600_000L)).getTime()), CreateEventActivity.class);
		((EditText) own.findViewById(R.id.event_create_title)).setText("Lab notebook review");
		((EditText) own.findViewById(R.id.event_create_description)).setText("Lab notes checked before the report.");
		pickPlaceAndRoom(own, "Fenwick", "Fenwick Library", "Room 204");
		SchoolJobs.tap(own.findViewById(R.id.create_event_btn));
		SchoolJobs.tap(dialog(own, EventConflictsDialog.TAG).getView().findViewById(R.id.positive_btn));
		until("her event saved", own::isFinishing);
		SchoolJobs.tap(module.getView().findViewById(R.id.view_all));
		SchoolEventActivity screen = open(HomeJobs.started(home, SchoolEventActivity.class), SchoolEventActivity.class);
		SchoolEventsFragment list = (SchoolEventsFragment) screen.getSupportFragmentManager().findFragmentByTag(SchoolEventsFragment.class.getName());
		RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
		PaginatedAdapter<Event, ?> adapter = (PaginatedAdapter<Event, ?>) rows.getAdapter();
		until("the first page", () -> adapter.getAllItems().size() >= 10);
		// a row shows its whole name (on one line), where the user sees it
		String name = adapter.getAllItems().get(0).getName();
		showsWhole(row(rows, R.id.eventTitle, name).findViewById(R.id.eventTitle));
		rows.scrollToPosition(adapter.getItemCount() - 1);
		until("the next page", () -> adapter.getAllItems().size() > 10);
		List<Event> upcoming = new ArrayList<>(adapter.getAllItems());
		assertFalse(names(upcoming).contains("Lab notebook review"));
		// nor are events a user made outside the school's calendars (Ben's invitations to Ada), up to the
		// hackathon's day on the fifth page; the school's events of those days stay
		while (adapter.getAllItems().size() < 50) {
			int loaded = adapter.getAllItems().size();
			rows.scrollToPosition(adapter.getItemCount() - 1);
			until("the page after " + loaded, () -> adapter.getAllItems().size() > loaded);
		}
		List<String> later = names(adapter.getAllItems());
		assertTrue(later.toString(), later.contains("Open lecture: Stars and us") && !later.contains("Robotics club open house")
				&& !later.contains("Alumni mixer") && !later.contains("Hackathon kickoff"));

		View filters = list.getView().findViewById(R.id.filter_panel);
		SchoolJobs.tap(row(showDays(list), R.id.title, "Tomorrow").findViewById(R.id.main_panel));
		String tomorrow = LocalDate.now().plusDays(1).toString();
		List<String> expected = new ArrayList<>();
		for (Event event : upcoming) {
			if (DateUtils.getFormatedCalenderTime(event.getStartTime()).getTime().toInstant()
					.atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString().equals(tomorrow)) {
				expected.add(event.getName());
			}
		}
		until("tomorrow's events " + expected, () -> names(adapter.getAllItems()).equals(expected));
		// the same day a year ahead, picked with the date picker, is that day and not "Today"
		SchoolJobs.tap(row(showDays(list), R.id.title, "Choose date").findViewById(R.id.main_panel));
		ShadowLooper.idleMainLooper();
		DialogFragment ahead = (DialogFragment) list.getChildFragmentManager().findFragmentByTag(MaterialDatePickerDialog.class.getSimpleName());
		NumberPicker months = ahead.getView().findViewById(R.id.month_wheel);
		months.setValue(months.getValue() + 12);
		SchoolJobs.tap(ahead.getView().findViewById(R.id.positive_btn));
		ShadowLooper.idleMainLooper();
		assertNotEquals("Today", SchoolJobs.text(list.getView(), R.id.selected_date_filter_tv));

		SchoolJobs.tap(row(showDays(list), R.id.title, "Upcoming").findViewById(R.id.main_panel));
		until("the upcoming events again", () -> adapter.getAllItems().size() >= 10);
		SchoolJobs.tap(filters.findViewById(R.id.all_filter));
		ShadowLooper.idleMainLooper();
		AllEventFilterFragment all = (AllEventFilterFragment) screen.getSupportFragmentManager().findFragmentByTag(AllEventFilterFragment.class.getName());
		ViewGroup tags = all.getView().findViewById(R.id.tagView);
		until("the tags", () -> tags.getChildCount() == 5);
		for (int i = 0; i < tags.getChildCount(); i++) {
			if ("Sports".contentEquals(((TextView) tags.getChildAt(i)).getText())) {
				SchoolJobs.tap(tags.getChildAt(i));
			}
		}
		// the dates of the full filter: from today (as the list stood) to two weeks ahead
		SchoolJobs.tap(all.getView().findViewById(R.id.end_from_panel));
		ShadowLooper.idleMainLooper();
		DialogFragment picker = (DialogFragment) all.getChildFragmentManager().findFragmentByTag(MaterialDatePickerDialog.class.getSimpleName());
		LocalDate end = LocalDate.now().plusDays(14);
		NumberPicker month = picker.getView().findViewById(R.id.month_wheel);
		month.setValue(month.getValue() + (int) java.time.temporal.ChronoUnit.MONTHS.between(java.time.YearMonth.now(), java.time.YearMonth.from(end)));
		((NumberPicker) picker.getView().findViewById(R.id.day_wheel)).setValue(end.getDayOfMonth() - 1);
		SchoolJobs.tap(picker.getView().findViewById(R.id.positive_btn));
		ShadowLooper.idleMainLooper();
		SchoolJobs.tap(all.getView().findViewById(R.id.apply_filter_btn));
		List<String> sports = java.util.Arrays.asList("Intramural volleyball finals", "Varsity hockey home opener", "Fun run for charity");
		try {
			until("the sports events", () -> names(adapter.getAllItems()).equals(sports));
		} catch (AssertionError e) {
			assertEquals(sports, names(adapter.getAllItems()));
		}
		// attending as the list's answer gives it: the events Ada attends, and one she doesn't
		assertEquals("Attending Attend", SchoolJobs.text(row(rows, R.id.eventTitle, "Varsity hockey home opener"), R.id.action_btn)
				+ " " + SchoolJobs.text(row(rows, R.id.eventTitle, "Fun run for charity"), R.id.action_btn));
		// "Attending" on the hockey card opens it; answered "not going" there, that card reads "Attend"
		SchoolJobs.tap(row(rows, R.id.eventTitle, "Varsity hockey home opener").findViewById(R.id.action_btn));
		Intent opened = SchoolJobs.nextStarted(screen);
		EventDetailsActivity hockey = EventJobs.details(opened);
		SchoolJobs.tap(EventJobs.view(hockey, R.id.event_action_button_panel));
		EventJobs.untilAnswered(hockey, "n");
		hockey.onBackPressed();
		returnResult(screen, opened, hockey);
		until("the hockey card's answer", () -> "Attend".equals(SchoolJobs.text(row(rows, R.id.eventTitle, "Varsity hockey home opener"), R.id.action_btn)));
		SchoolJobs.tap(row(rows, R.id.eventTitle, "Varsity hockey home opener").findViewById(R.id.action_btn));
		until("the hockey card attended again", () -> "Attending".equals(SchoolJobs.text(row(rows, R.id.eventTitle, "Varsity hockey home opener"), R.id.action_btn)));
		// the applied filter is off the back stack: Back leaves the events screen at once
		ShadowLooper.idleMainLooper();
		screen.onBackPressed();
		assertTrue("Back after the filter closes the screen", screen.isFinishing());

		List<String> unattended = eventsOf(open(new Intent(RuntimeEnvironment.getApplication(), UnattendedEventsActivity.class),
				UnattendedEventsActivity.class), names -> names.size() >= 10);
		assertTrue(unattended.toString(), unattended.contains("Resume clinic") && !unattended.contains("Career panel: alumni in tech")
				&& !unattended.contains("Varsity hockey home opener"));
		List<String> channels = eventsOf(open(new Intent(RuntimeEnvironment.getApplication(), UpComingEventChannelsActivity.class),
				UpComingEventChannelsActivity.class), names -> names.size() == 2);
		assertEquals(java.util.Arrays.asList("Intramural volleyball finals", "Varsity hockey home opener"), channels);
	}

	/**
	 * From the calendars list, subscribing to a calendar brings its events into the agenda
	 * at the next sync; unsubscribing takes them out of the agenda's answer again.
	 */
	@Test
	public void subscribingToACalendarAddsItsEventsToTheAgenda() throws Exception {
		SchoolJobs.signedInEarlier();
		CalendarActivity calendars = open(new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class), CalendarActivity.class);
		SchoolJobs.tap(row((RecyclerView) calendars.findViewById(R.id.recycler_view), R.id.title, "Career Center").findViewById(R.id.title));
		CalendarDetailsActivity details = open(OnboardingJobs.nextStarted(calendars), CalendarDetailsActivity.class);
		TextView subscribe = details.findViewById(R.id.subscribed_button);
		String subscribeText = details.getString(R.string.subscribe_btn);
		String subscribedText = details.getString(R.string.subscribed_btn);
		until("the calendar's details", () -> subscribe.getVisibility() == View.VISIBLE && subscribeText.contentEquals(subscribe.getText()));
		eventsOf(details, names -> names.contains("Resume clinic"));

		SchoolJobs.tap(subscribe);
		until("subscribed", () -> subscribedText.contentEquals(subscribe.getText()));
		Robolectric.buildService(SyncAgendaService.class, new Intent(RuntimeEnvironment.getApplication(), SyncAgendaService.class))
				.create().startCommand(0, 1);
		EventsController agenda = new EventsController(RuntimeEnvironment.getApplication());
		until("the agenda synced", () -> agenda.getEventById("5ca0e0000000000000000003") != null);
		assertEquals("Resume clinic", agenda.getEventById("5ca0e0000000000000000003").getName());
		agenda.close();

		SchoolJobs.tap(subscribe);
		until("unsubscribed", () -> subscribeText.contentEquals(subscribe.getText()));
		List<Event> synced = new LoadAgendaEventsService().getEventsByPage(null, 1).getEvents();
		assertNull("the agenda's answer no longer has it", named(synced, "Resume clinic"));
		assertNotNull("an event attended before stays", named(synced, "Career panel: alumni in tech"));
		// the next sync takes it out of the agenda
		SyncAgendaService.loadAgendaEvents(RuntimeEnvironment.getApplication(), Settings.getInstance().getValue("last_synced_at", ""));
		AgendaJobs.runStartedSync();
		EventsController after = new EventsController(RuntimeEnvironment.getApplication());
		assertNull(after.getEventById("5ca0e0000000000000000003"));
		after.close();
	}

	/**
	 * Rule: a password-protected calendar asks its password first; a wrong one is refused
	 * (the screen stays, the stand-in keeps the calendar closed), the right one opens its details.
	 */
	@Test
	public void aProtectedCalendarOpensOnlyWithItsPassword() throws Exception {
		SchoolJobs.signedInEarlier();
		CalendarActivity calendars = open(new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class), CalendarActivity.class);
		View council = row((RecyclerView) calendars.findViewById(R.id.recycler_view), R.id.title, "Graduate Council");
		SchoolJobs.seen(council.findViewById(R.id.lock_icon_layout));
		SchoolJobs.tap(council.findViewById(R.id.title));
		Intent unlockIntent = OnboardingJobs.nextStarted(calendars);
		PasswordProtectedActivity unlock = open(unlockIntent, PasswordProtectedActivity.class);

		((EditText) unlock.findViewById(R.id.password_edit_text)).setText("Owl-Quill-1");
		SchoolJobs.tap(unlock.findViewById(R.id.unlock_button));
		String wrong = unlock.getString(R.string.password_protected_wrong);
		until("the refusal", () -> wrong.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!unlock.isFinishing());
		assertEquals(403, ApiBuilder.getInstance().obtainCalendarService().getEvents(PROTECTED_CALENDAR, 1, false).execute().code());

		((EditText) unlock.findViewById(R.id.password_edit_text)).setText("Quill-Owl-9");
		SchoolJobs.tap(unlock.findViewById(R.id.unlock_button));
		until("the unlock", unlock::isFinishing);
		returnResult(calendars, unlockIntent, unlock);
		CalendarDetailsActivity details = open(OnboardingJobs.nextStarted(calendars), CalendarDetailsActivity.class);
		assertEquals(java.util.Arrays.asList("Graduate school info session", "Fun run for charity"), eventsOf(details, names -> names.size() == 2));
	}

	// ---- steps ----

	/** Opens the day filter's panel (after a pick the tab's first tap only ends its open state). */
	private static RecyclerView showDays(SchoolEventsFragment list) {
		for (int tap = 0; tap < 2 && list.getView().findViewById(R.id.sliding_panel_list) == null; tap++) {
			SchoolJobs.tap(list.getView().findViewById(R.id.day_filter));
			ShadowLooper.idleMainLooper();
		}
		return list.getView().findViewById(R.id.sliding_panel_list);
	}

	private static List<String> names(List<Event> events) {
		List<String> names = new ArrayList<>();
		for (Event event : events) {
			names.add(event.getName());
		}
		return names;
	}

	/** The names of the events the screen's EventsFragment lists, once they pass the test. */
	private static List<String> eventsOf(FragmentActivity screen, java.util.function.Predicate<List<String>> test) {
		List<String> names = new ArrayList<>();
		until("the screen's events", () -> {
			names.clear();
			for (android.support.v4.app.Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
				if (fragment instanceof EventsFragment && fragment.getView() != null) {
					RecyclerView rows = fragment.getView().findViewById(R.id.recycler_view);
					EventsPaginatedAdapter adapter = (EventsPaginatedAdapter) rows.getAdapter();
					for (int i = 0; i < adapter.getItemCount(); i++) {
						if (adapter.getItemAt(i) instanceof Event) {
							names.add(((Event) adapter.getItemAt(i)).getName());
						}
					}
				}
			}
			return test.test(names);
		});
		return names;
	}

	/** The location search, a place of its answer, then a room of that place. */
	private static void pickPlaceAndRoom(CreateEventActivity create, String query, String place, String room) {
		SchoolJobs.tap(create.findViewById(R.id.event_create_location));
		DialogFragment places = dialog(create, LocationsDialog.class.getSimpleName());
		((EditText) places.getView().findViewById(R.id.edit_search)).setText(query);
		ShadowLooper.idleMainLooper(350, java.util.concurrent.TimeUnit.MILLISECONDS);
		RecyclerView placeRows = places.getView().findViewById(R.id.list_locations);
		SchoolJobs.tap(row(placeRows, R.id.text_location_name, place).findViewById(R.id.text_location_name));
		ShadowLooper.idleMainLooper();

		// a tap on the room's text field gives it the focus
		create.findViewById(R.id.event_create_room).findViewById(R.id.valueTv).requestFocus();
		DialogFragment rooms = dialog(create, RoomsDialog.class.getSimpleName());
		RecyclerView roomRows = rooms.getView().findViewById(R.id.list_locations);
		SchoolJobs.tap(row(roomRows, R.id.text_location_name, room));
		ShadowLooper.idleMainLooper();
	}

	/** The start as the picker offers it (this hour), then the end it opens next (an hour later). */
	private static void pickTimes(CreateEventActivity create) {
		SchoolJobs.tap(create.findViewById(R.id.start_date_fv));
		String tag = MaterialDatePickerDialog.class.getSimpleName();
		DialogFragment start = dialog(create, tag);
		SchoolJobs.tap(start.getView().findViewById(R.id.positive_btn));
		ShadowLooper.idleMainLooper();
		until("the end picker", () -> create.getSupportFragmentManager().findFragmentByTag(tag) != start);
		SchoolJobs.tap(dialog(create, tag).getView().findViewById(R.id.positive_btn));
		ShadowLooper.idleMainLooper();
	}

	/** The repeat screens: "Weekly" chosen and applied. */
	private static void repeatWeekly(CreateEventActivity create) {
		SchoolJobs.tap(create.findViewById(R.id.repeat_fv));
		Intent repeatIntent = OnboardingJobs.nextStarted(create);
		EventRepeatMainActivity repeat = open(repeatIntent, EventRepeatMainActivity.class);
		SchoolJobs.tap(repeat.findViewById(R.id.repeat_option_panel));
		Intent optionIntent = OnboardingJobs.nextStarted(repeat);
		EventRepeatOptionActivity option = open(optionIntent, EventRepeatOptionActivity.class);
		tapItem((ListView) option.findViewById(R.id.repeat_options_list), 2);
		done(option);
		returnResult(repeat, optionIntent, option);
		done(repeat);
		returnResult(create, repeatIntent, repeat);
	}

	/** The photo dialog's gallery choice, answered as the system does with a picked file. */
	private static void galleryPhoto(CreateEventActivity create) throws Exception {
		SchoolJobs.tap(create.findViewById(R.id.add_image));
		DialogFragment photos = dialog(create, PhotoSelectionDialog.TAG);
		SchoolJobs.tap(photos.getDialog().findViewById(R.id.capture_photo_panel));
		Intent gallery = Shadows.shadowOf(create).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "poster.png");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picked);
		Shadows.shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, create.findViewById(R.id.event_image).getVisibility());
	}

	/** The photo dialog's search: the query typed, the first result picked. */
	private static void searchedPhoto(CreateEventActivity edit, String query) throws InterruptedException {
		SchoolJobs.tap(edit.findViewById(R.id.add_image));
		DialogFragment photos = dialog(edit, PhotoSelectionDialog.TAG);
		SchoolJobs.tap(photos.getDialog().findViewById(R.id.search_photo_panel));
		Intent searchIntent = OnboardingJobs.nextStarted(edit);
		SearchOpenSourcePhotoActivity search = open(searchIntent, SearchOpenSourcePhotoActivity.class);
		until("the search field", () -> search.getWindow().getDecorView().findViewById(R.id.edittext) != null);
		((EditText) search.getWindow().getDecorView().findViewById(R.id.edittext)).setText(query);
		// the search runs once the field has been still for 300 ms (of the looper's and the wall clock)
		Thread.sleep(350);
		ShadowLooper.idleMainLooper(350, java.util.concurrent.TimeUnit.MILLISECONDS);
		RecyclerView results = search.findViewById(R.id.recycler_view);
		until("the photos for " + query, () -> results != null && results.getChildCount() > 0);
		SchoolJobs.tap(results.getChildAt(0));
		returnResult(edit, searchIntent, search);
	}

	/** The scope asked for a repeating event: the row at that position. */
	private static void chooseScope(CreateEventActivity screen, int position) {
		DialogFragment scope = dialog(screen, StringsListDialog.class.getName());
		tapItem((ListView) scope.getView().findViewById(R.id.strings_list), position);
	}

	/** The text view shows its whole text on one line, where the user sees it. */
	private static void showsWhole(TextView text) {
		String shown = text.getText().toString();
		assertTrue(shown + " fits in " + text.getWidth() + " px", text.getPaint().measureText(shown) <= SchoolJobs.seen(text).getWidth());
	}
}
