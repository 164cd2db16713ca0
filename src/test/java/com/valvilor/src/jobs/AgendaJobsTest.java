package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.activities.AgendaActivity;
import com.valvilor.src.orm.daos.EventsDao;
import com.valvilor.src.services.core.SyncAgendaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/** The agenda sync with its pages and deltas, and browsing the agenda. */
/* Under native graphics, so that text is measured as drawn (the bar's title); for the whole class, as one sandbox starts one stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AgendaJobsTest {
	private static final String PAY_TUITION = "5c800000000000000000006f";
	private static final String RETURN_BOOKS = "5c8000000000000000000070";

	/**
	 * The first sync stores every page (and asks for none past the last);
	 * the background refresh alarm's sync sends last_synced_at and brings only what changed: an
	 * event changed on the server is changed here, one removed there leaves the store.
	 */
	@Test
	public void theSyncStoresEveryPageAndTheRefreshAlarmsSyncBringsOnlyWhatChanged() throws Exception {
		SchoolJobs.signedInEarlier();
		AgendaActivity agenda = AgendaJobs.agendaScreen().get();
		SyncAgendaService sync = AgendaJobs.runStartedSync();
		// a foreground service's notification must name a channel the app made, or the system refuses it
		String channel = Shadows.shadowOf(sync).getLastForegroundNotification().getChannelId();
		assertNotNull(((NotificationManager) agenda.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
		EventsDao events = new EventsDao(agenda);
		assertEquals(AgendaJobs.SEEDED_AGENDA, events.count());
		// page 1 told there are two pages of 100; each page loaded was reported once, so none past the last
		assertEquals(2, AgendaJobs.broadcasts(SyncAgendaService.FETCH_AGENDA_PAGES_NUMBER_BROADCAST_ACTION).get(0)
				.getIntExtra(SyncAgendaService.EXTRA_PAGE_NUMBER, 0));
		assertEquals(2, pagesLoaded());

		// the user's other device renames one reminder and deletes another
		AgendaJobs.assertOk(AgendaJobs.otherDevice("PUT", "reminders/" + PAY_TUITION, "name", "Pay spring tuition",
				"all_day", "true", "start_time", "2027-01-15T00:00:00+0000", "recurring", "false"));
		AgendaJobs.assertOk(AgendaJobs.otherDevice("DELETE", "reminders/" + RETURN_BOOKS));

		AgendaJobs.refreshAlarm(agenda);
		AgendaJobs.runStartedSync();

		// one page of changes: the two changed events
		assertEquals(1, AgendaJobs.broadcasts(SyncAgendaService.FETCH_AGENDA_PAGES_NUMBER_BROADCAST_ACTION).get(1)
				.getIntExtra(SyncAgendaService.EXTRA_PAGE_NUMBER, 0));
		assertEquals(3, pagesLoaded());
		assertEquals(AgendaJobs.SEEDED_AGENDA - 1, events.count());
		assertEquals("Pay spring tuition", events.findById(PAY_TUITION).getName());
		assertNull(events.findById(RETURN_BOOKS));
		events.close();
	}

	/**
	 * The month grid, the week strip and the day list show the stored events on their days;
	 * the search overlay narrows them to those matching its text.
	 */
	@Test
	public void theMonthWeekAndDayViewsShowTheStoredEventsAndASearchNarrowsThem() throws Exception {
		SchoolJobs.signedInEarlier();
		AgendaActivity agenda = AgendaJobs.agendaScreen().get();
		AgendaJobs.runStartedSync();

		// the title opens the month grid; paged on to January 2027, its 11th is tapped
		AgendaJobs.goToDay(agenda, "January 2027", "11");
		// the bar's title reads whole, month and year
		TextView title = SchoolJobs.seen(AgendaJobs.actionBar(agenda).findViewById(R.id.agenda_title));
		assertEquals("January 2027", title.getText().toString());
		assertEquals(0, title.getLayout().getEllipsisCount(title.getLineCount() - 1));
		RecyclerView list = agenda.findViewById(R.id.events_list);
		SchoolJobs.until("the 11th in the list", () -> AgendaJobs.texts(list).startsWith("JANUARY 11th - MONDAY|"));
		String day = AgendaJobs.texts(list).split("JANUARY 12th")[0];
		assertTrue(day, day.contains("Calculus II lecture"));
		assertTrue(day, day.contains("Buy lab goggles"));
		assertFalse(day, day.contains("Biology 110 lab"));
		// a row shows its own time and name, once, and no place when it has none
		View lecture = AgendaJobs.row(list, "Calculus II lecture");
		assertEquals("Mon, Jan 11, 2:00 PM - 2:50 PM|Calculus II lecture|", AgendaJobs.texts(lecture));
		SchoolJobs.seen(lecture.findViewById(R.id.event_title));

		// the week strip shows that week; its Tuesday brings the 12th's events to the top
		ViewGroup week = agenda.findViewById(R.id.calendars_panel);
		View tuesday = null;
		for (int i = 0; i < week.getChildCount(); i++) {
			if ("12".contentEquals(((TextView) week.getChildAt(i).findViewById(R.id.day_number)).getText())) {
				tuesday = week.getChildAt(i);
			}
		}
		AgendaJobs.touch(week, tuesday);
		SchoolJobs.until("the 12th in the list", () -> AgendaJobs.texts(list).startsWith("JANUARY 12th - TUESDAY|"));
		day = AgendaJobs.texts(list);
		assertTrue(day, day.contains("Biology 110 lab"));
		assertTrue(day, day.contains("Intro to Psychology"));

		// the search overlay lists only the matching events
		SchoolJobs.tap(AgendaJobs.actionBar(agenda).findViewById(R.id.agenda_search_button));
		((EditText) AgendaJobs.actionBar(agenda).findViewById(R.id.edittext)).setText("chess");
		SchoolJobs.until("the search results", () -> {
			RecyclerView found = agenda.findViewById(R.id.recycler_view);
			return found != null && found.getAdapter().getItemCount() > 0 && found.getChildCount() > 0;
		});
		RecyclerView found = agenda.findViewById(R.id.recycler_view);
		assertEquals(12, found.getAdapter().getItemCount());
		String shown = AgendaJobs.texts(found);
		assertTrue(shown, shown.contains("Chess club"));
		assertFalse(shown, shown.contains("Calculus"));
	}

	/** Pages reported loaded so far: the first page and the last one update the agenda, others add new data. */
	private static int pagesLoaded() {
		return AgendaJobs.broadcasts(SyncAgendaService.UPDATE_AGENDA_UI_BROADCAST_ACTION).size()
				+ AgendaJobs.broadcasts(SyncAgendaService.FETCH_AGENDA_NEW_DATA_BROADCAST_ACTION).size();
	}
}
