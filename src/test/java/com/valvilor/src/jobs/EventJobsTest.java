package com.valvilor.src.jobs;

import static com.valvilor.src.jobs.EventJobs.details;
import static com.valvilor.src.jobs.EventJobs.shown;
import static com.valvilor.src.jobs.EventJobs.text;
import static com.valvilor.src.jobs.EventJobs.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.EventDetailsActivity;

import android.content.Intent;
import android.view.View;

import com.valvilor.src.activities.CreateTicketOrderActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.ui.fragments.dialogs.EventConflictsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 24-28: event details, attending with the conflict check, comments, alerts, invites and sharing; their rules. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

	@Before
	public void signIn() throws Exception {
		EventJobs.signInKai();
	}

	/** Job 24: two events of different kinds, each with its own fields. */
	@Test
	public void detailsShowEachEventsOwnFields() {
		EventDetailsActivity jazz = details(EventJobs.JAZZ_NIGHT, false);
		assertEquals("Jazz night on the quad", text(jazz, R.id.event_name_text_view));
		assertEquals("Founders Hall, Quad stage", text(jazz, R.id.event_location_text_view));
		assertTrue(shown(jazz, R.id.map_view));
		assertTrue(text(jazz, R.id.event_repeat_text_view), shown(jazz, R.id.event_repeat_panel));
		assertTrue(text(jazz, R.id.event_invited_by_text_view).contains("Milo Grant"));
		assertFalse(shown(jazz, R.id.lms_panel));

		EventDetailsActivity bio = details(EventJobs.BIO_210, false);
		assertEquals("BIO 210", text(bio, R.id.event_class_tv));
		assertTrue(shown(bio, R.id.lms_panel));
		assertTrue(shown(bio, R.id.textbooks_panel));
		assertFalse(shown(bio, R.id.event_repeat_panel));
		assertFalse(shown(bio, R.id.map_view));
	}

	/** Job 24: an event of the agenda is stored on its first open, and the next open shows the stored copy at once. */
	@Test
	public void anAgendaEventShowsItsStoredCopy() {
		details(EventJobs.STUDY_GROUP, true).finish();
		EventsController stored = new EventsController(RuntimeEnvironment.getApplication());
		assertEquals("Calculus study group", stored.getEventById(EventJobs.STUDY_GROUP).getName());
		stored.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class)
				.putExtra(EventDetailsActivity.EVENT_ID_BUNDLE_KEY, EventJobs.STUDY_GROUP)
				.putExtra(EventDetailsActivity.FROM_BUNDLE_KEY, EventDetailsActivity.FROM_AGENDA);
		EventDetailsActivity again = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get();
		// drawn before any answer could come: no progress view, the stored fields in place
		assertEquals(View.GONE, again.findViewById(R.id.progress_bar_layout).getVisibility());
		assertEquals("Main Library, Group room 2", text(again, R.id.event_location_text_view));
	}

	/**
	 * Job 25 and the conflicts dialog's ways out: the demo overlaps the study group Kai attends, so
	 * the dialog comes first; cancel stores nothing, "add anyway" stores the answer and the agenda
	 * sync brings the event in; tapping again leaves it.
	 */
	@Test
	public void attendingChecksConflictsThenStoresTheAnswer() throws Exception {
		EventDetailsActivity demo = details(EventJobs.ROBOTICS_DEMO, false);
		EventConflictsDialog dialog = EventJobs.attendTapped(demo);
		assertEquals("Calculus study group", EventJobs.conflictNames(dialog));
		SchoolJobs.tap(dialog.getView().findViewById(R.id.negative_btn));
		SignInJobs.settle();
		assertNull(EventJobs.onStandIn(EventJobs.ROBOTICS_DEMO).getAttendingStatus());

		dialog = EventJobs.attendTapped(demo);
		SchoolJobs.tap(dialog.getView().findViewById(R.id.positive_btn));
		EventJobs.untilAnswered(demo, "y");
		assertEquals("y", EventJobs.onStandIn(EventJobs.ROBOTICS_DEMO).getAttendingStatus());
		assertEquals(demo.getString(R.string.event_added_to_agenda), text(demo, R.id.event_action_button));
		EventJobs.runAgendaSync(demo);
		Wait.until("the demo in the agenda", 10, () -> EventJobs.inAgenda(EventJobs.ROBOTICS_DEMO));

		SchoolJobs.tap(view(demo, R.id.event_action_button_panel));
		EventJobs.untilAnswered(demo, "n");
		assertEquals("n", EventJobs.onStandIn(EventJobs.ROBOTICS_DEMO).getAttendingStatus());
		EventJobs.runAgendaSync(demo);
		Wait.until("the demo out of the agenda", 10, () -> !EventJobs.inAgenda(EventJobs.ROBOTICS_DEMO));
	}

	/** Job 25: without an overlap the event is attended straight away; a ticketed event opens the ticket screen. */
	@Test
	public void attendingWithoutConflictAndTicketedEvents() throws Exception {
		EventDetailsActivity jazz = details(EventJobs.JAZZ_NIGHT, false);
		SchoolJobs.tap(view(jazz, R.id.event_action_button_panel));
		EventJobs.untilAnswered(jazz, "y");
		assertEquals("y", EventJobs.onStandIn(EventJobs.JAZZ_NIGHT).getAttendingStatus());

		EventDetailsActivity gala = details(EventJobs.SPRING_GALA, false);
		assertFalse(shown(gala, R.id.event_action_button_panel));
		SchoolJobs.tap(view(gala, R.id.buy_tickets_text_view));
		assertEquals(CreateTicketOrderActivity.class.getName(),
				SignInJobs.nextIntent(gala, CreateTicketOrderActivity.class).getComponent().getClassName());
	}

	/** An event gone from the stand-in (404): the screen says so and closes. */
	@Test
	public void anEventGoneFromTheServerClosesTheScreen() {
		EventDetailsActivity gone = details("5c90000000000000000000ff", false);
		assertTrue(gone.isFinishing());
		assertEquals("Event not found", ShadowToast.getTextOfLatestToast());
	}
}
