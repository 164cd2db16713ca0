/*
 * Drives the event details screen and the screens it opens under Robolectric, then checks each
 * outcome against what the app's own API calls return afterwards. Every test starts from the
 * signed-in user saved by the @Before step, opens an event through EventJobs.details, acts by
 * tapping and typing, and waits for the app's background work before reading results. Results are
 * read from fresh API calls, the local events database, the scheduled alarms or the intents the
 * screens started, not only from the views. Events are picked by the id constants of EventJobs.
 */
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
import com.valvilor.src.activities.EventMapFullscreenActivity;
import com.valvilor.src.activities.SendInvitesActivity;
import com.valvilor.src.activities.SharingActivity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilor.src.activities.AttendeesListActivity;
import com.valvilor.src.activities.CreateTicketOrderActivity;
import com.valvilor.src.activities.EventCommentsActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.models.core.Comment;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.dialogs.InviteCompletedDialog;
import com.valvilor.src.ui.fragments.dialogs.EventConflictsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Event details, attending with the conflict check, comments, alerts, invites and sharing; their rules. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

	/**
	 * Runs before every test so each screen finds a logged-in user saved; the login call is
	 * executed synchronously, so nothing has to be waited for here.
	 */
	@Before
	public void signIn() throws Exception {
		EventJobs.signInKai();
	}

	/** Two events of different kinds, each with its own fields. */
	@Test
	public void detailsShowEachEventsOwnFields() {
		// details returns only once the name text is filled or the screen finishes, so the field
		// reads below see the loaded event.
		EventDetailsActivity jazz = details(EventJobs.JAZZ_NIGHT, false);
		assertEquals("Jazz night on the quad", text(jazz, R.id.event_name_text_view));
		assertEquals("Founders Hall, Quad stage", text(jazz, R.id.event_location_text_view));
		assertTrue(shown(jazz, R.id.map_view));
		// The repeat text is passed as the failure message, so a failing check shows what the
		// panel would have said.
		assertTrue(text(jazz, R.id.event_repeat_text_view), shown(jazz, R.id.event_repeat_panel));
		assertTrue(text(jazz, R.id.event_invited_by_text_view).contains("Milo Grant"));
		assertFalse(shown(jazz, R.id.lms_panel));
		// its place on the full map, and directions from there
		SchoolJobs.tap(view(jazz, R.id.map_view));
		EventMapFullscreenActivity map = SignInJobs.next(jazz, EventMapFullscreenActivity.class);
		// The subtitle carries only the place's name, without the room part the details screen
		// adds after the comma.
		assertEquals("Founders Hall", map.getSupportActionBar().getSubtitle());
		Shadows.shadowOf(map).clickMenuItem(R.id.directions);
		ShadowLooper.idleMainLooper();
		// The dialog is looked up by its tag only after the menu click and a looper idle, which
		// let its fragment transaction run.
		DialogFragment directions = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag("DIRECTIONS_DIALOG");
		SchoolJobs.tap(directions.getDialog().findViewById(R.id.google_maps));
		// Idling 400 ms of main-looper time lets tasks posted with a delay after the tap run
		// before the started intent is read.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		// The navigation URI carries the event's coordinates as latitude,longitude.
		assertEquals("google.navigation:q=42.3601,-71.0942", SignInJobs.lastScreen(map).getDataString());

		// A second screen is opened while the first still exists; the checks below read only this
		// newer one.
		EventDetailsActivity bio = details(EventJobs.BIO_210, false);
		assertEquals("BIO 210", text(bio, R.id.event_class_tv));
		assertTrue(shown(bio, R.id.lms_panel));
		assertTrue(shown(bio, R.id.textbooks_panel));
		assertFalse(shown(bio, R.id.event_repeat_panel));
		assertFalse(shown(bio, R.id.map_view));
	}

	/** An event of the agenda is stored on its first open, and the next open shows the stored copy at once. */
	@Test
	public void anAgendaEventShowsItsStoredCopy() {
		// Finishing the first screen means the second open below starts from a new activity and
		// can only show what was stored.
		details(EventJobs.STUDY_GROUP, true).finish();
		EventsController stored = new EventsController(RuntimeEnvironment.getApplication());
		assertEquals("Calculus study group", stored.getEventById(EventJobs.STUDY_GROUP).getName());
		stored.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class)
				.putExtra(EventDetailsActivity.EVENT_ID_BUNDLE_KEY, EventJobs.STUDY_GROUP)
				.putExtra(EventDetailsActivity.FROM_BUNDLE_KEY, EventDetailsActivity.FROM_AGENDA);
		// Unlike details, this builds the screen with no Wait, so the checks that follow see only
		// what setup drew synchronously.
		EventDetailsActivity again = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get();
		// drawn before any answer could come: no progress view, the stored fields in place
		assertEquals(View.GONE, again.findViewById(R.id.progress_bar_layout).getVisibility());
		assertEquals("Main Library, Group room 2", text(again, R.id.event_location_text_view));
	}

	/**
	 * Attending and the conflicts dialog's ways out: the demo overlaps the study group Kai attends, so
	 * the dialog comes first; cancel stores nothing, "add anyway" stores the answer and the agenda
	 * sync brings the event in; tapping again leaves it.
	 */
	@Test
	public void attendingChecksConflictsThenStoresTheAnswer() throws Exception {
		EventDetailsActivity demo = details(EventJobs.ROBOTICS_DEMO, false);
		EventConflictsDialog dialog = EventJobs.attendTapped(demo);
		// conflictNames joins the rows with commas, so a single name with no comma means exactly
		// one event is listed.
		assertEquals("Calculus study group", EventJobs.conflictNames(dialog));
		SchoolJobs.tap(dialog.getView().findViewById(R.id.negative_btn));
		SignInJobs.settle();
		// A null status shows that cancelling sent no answer at all.
		assertNull(EventJobs.onStandIn(EventJobs.ROBOTICS_DEMO).getAttendingStatus());

		dialog = EventJobs.attendTapped(demo);
		SchoolJobs.tap(dialog.getView().findViewById(R.id.positive_btn));
		// untilAnswered waits for the result intent's respond flag and the hidden progress bar,
		// then settles; the status argument only labels the wait.
		EventJobs.untilAnswered(demo, "y");
		assertEquals("y", EventJobs.onStandIn(EventJobs.ROBOTICS_DEMO).getAttendingStatus());
		assertEquals(demo.getString(R.string.event_added_to_agenda), SchoolJobs.seenText(EventJobs.info(demo).getView(), R.id.event_action_button));
		// The sync runs only when driven here: runAgendaSync takes the last started service intent
		// and fails unless it targets SyncAgendaService.
		EventJobs.runAgendaSync(demo);
		// inAgenda reads the local database, which only the sync fills, hence the wait.
		Wait.until("the demo in the agenda", 10, () -> EventJobs.inAgenda(EventJobs.ROBOTICS_DEMO));

		// On an attended event the same panel sends "n" directly; no conflicts dialog is awaited
		// before untilAnswered.
		SchoolJobs.tap(view(demo, R.id.event_action_button_panel));
		EventJobs.untilAnswered(demo, "n");
		assertEquals("n", EventJobs.onStandIn(EventJobs.ROBOTICS_DEMO).getAttendingStatus());
		// runAgendaSync drains the started-service queue on each call, so this run uses the intent
		// started by the "n" answer.
		EventJobs.runAgendaSync(demo);
		Wait.until("the demo out of the agenda", 10, () -> !EventJobs.inAgenda(EventJobs.ROBOTICS_DEMO));
	}

	/** Without an overlap the event is attended straight away; a ticketed event opens the ticket screen. */
	@Test
	public void attendingWithoutConflictAndTicketedEvents() throws Exception {
		EventDetailsActivity jazz = details(EventJobs.JAZZ_NIGHT, false);
		SchoolJobs.tap(view(jazz, R.id.event_action_button_panel));
		EventJobs.untilAnswered(jazz, "y");
		assertEquals("y", EventJobs.onStandIn(EventJobs.JAZZ_NIGHT).getAttendingStatus());

		EventDetailsActivity gala = details(EventJobs.SPRING_GALA, false);
		// The ticketed event hides the attend panel, so buying tickets is its only way in.
		assertFalse(shown(gala, R.id.event_action_button_panel));
		SchoolJobs.tap(view(gala, R.id.buy_tickets_text_view));
		// Only the started intent is inspected; the ticket screen itself is never built.
		assertEquals(CreateTicketOrderActivity.class.getName(),
				SignInJobs.nextIntent(gala, CreateTicketOrderActivity.class).getComponent().getClassName());
	}

	/** An event gone from the stand-in (404): the screen says so and closes. */
	@Test
	public void anEventGoneFromTheServerClosesTheScreen() {
		// The id matches none of EventJobs' constants; details still returns because its Wait
		// accepts a finishing screen in place of a filled name.
		EventDetailsActivity gone = details("5c90000000000000000000ff", false);
		assertTrue(gone.isFinishing());
		// The toast is the only trace left once the screen closes.
		assertEquals("Event not found", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A comment naming a tagged user is posted to the event and shows in its list; an empty
	 * one is not sent; the first comment of an event without any shows in its list.
	 */
	@Test
	public void aCommentWithATaggedUserIsPostedAndAnEmptyOneIsNot() throws Exception {
		EventDetailsActivity jazz = details(EventJobs.JAZZ_NIGHT, false);
		SchoolJobs.tap(view(jazz, R.id.view_all_discussion));
		EventCommentsActivity comments = SignInJobs.next(jazz, EventCommentsActivity.class);
		RecyclerView list = comments.findViewById(R.id.recycler_view);
		SchoolJobs.until("the event's comments", () -> EventJobs.rowTexts(list).contains("The Quad Trio opens at 6."));

		EditText box = comments.findViewById(R.id.comment_editview);
		// Whitespace alone counts as empty: the count of 2 below is the comments that were there
		// before the tap.
		box.setText("   ");
		SchoolJobs.tap(comments.findViewById(R.id.comment_submit_btn));
		SignInJobs.settle();
		assertEquals(2, EventJobs.commentsOnStandIn(EventJobs.JAZZ_NIGHT).size());

		box.setText("");
		// typeInto inserts one character at a time and idles the looper after each, so every
		// change is handled as during real typing.
		EventJobs.typeInto(box, "See you there @Lena");
		RecyclerView people = comments.findViewById(R.id.tagged_user_recyler_view);
		SchoolJobs.until("the people to tag", () -> EventJobs.rowTexts(people).contains("Lena Fox"));
		// The first suggestion row is tapped; the wait above only made sure the name is among the
		// rows.
		SchoolJobs.tap(people.getChildAt(0));
		// Picking a suggestion replaces the partial "@Lena" with the full name and a trailing
		// space.
		assertEquals("See you there @Lena Fox ", box.getText().toString());
		SchoolJobs.tap(comments.findViewById(R.id.comment_submit_btn));
		SchoolJobs.until("the new comment", () -> EventJobs.rowTexts(list).contains("See you there"));

		List<Comment> stored = EventJobs.commentsOnStandIn(EventJobs.JAZZ_NIGHT);
		assertEquals(3, stored.size());
		// Comments come newest first, so index 0 is the new one; its message no longer holds the
		// tag text, which is kept as a tagged user instead.
		assertEquals("See you there", stored.get(0).getMessage().trim());
		assertEquals("Lena Fox", stored.get(0).getTaggedUsersInfo().get(0).getFullName());

		EventDetailsActivity movie = details(EventJobs.MOVIE_NIGHT, false);
		SchoolJobs.tap(view(movie, R.id.view_all_discussion));
		EventCommentsActivity first = SignInJobs.next(movie, EventCommentsActivity.class);
		RecyclerView none = first.findViewById(R.id.recycler_view);
		// The event has no comments yet, so the error view shows in place of the list.
		SchoolJobs.until("the empty panel", () -> first.findViewById(R.id.error_view).isShown());
		((EditText) first.findViewById(R.id.comment_editview)).setText("Popcorn is on me");
		SchoolJobs.tap(first.findViewById(R.id.comment_submit_btn));
		SchoolJobs.until("the comment posted", () -> none.getAdapter().getItemCount() > 0);
		// The adapter count changes before layout; the 100 ms idle lets the list become visible
		// and laid out before its height and rows are read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue("the list shown", none.isShown() && none.getHeight() > 0);
		assertTrue(EventJobs.rowTexts(none), EventJobs.rowTexts(none).contains("Popcorn is on me"));
		assertEquals(1, EventJobs.commentsOnStandIn(EventJobs.MOVIE_NIGHT).size());
	}

	/** An alert an hour before is stored and its alarm set; changing it to 15 minutes moves the alarm; "none" removes both. */
	@Test
	public void anEventAlertIsStoredMovedAndRemoved() throws Exception {
		// The start time is read first, as epoch milliseconds, so each alarm can be checked as an
		// offset from it.
		long start = EventJobs.startMillis(EventJobs.JAZZ_NIGHT);
		// Row 4 is the one-hour choice: the API keeps the period in seconds (3600) and the local
		// reminder its type in minutes (60).
		EventJobs.chooseAlert(details(EventJobs.JAZZ_NIGHT, false), 4);
		assertEquals(3600, EventJobs.alertOnStandIn(EventJobs.JAZZ_NIGHT).getPeriod());
		assertEquals(60, EventJobs.storedAlert(EventJobs.JAZZ_NIGHT).getType());
		// Expected trigger is start minus 60 × 60,000 = 3,600,000 ms, allowed to differ by up to
		// 2,000 ms.
		assertEquals(start - 60 * 60_000L, EventJobs.alarmAt(), 2_000L);

		EventDetailsActivity again = details(EventJobs.JAZZ_NIGHT, false);
		String[] options = again.getResources().getStringArray(R.array.reminder_options);
		// Waiting for options[4] on the screen makes sure the stored alert has loaded before it is
		// changed.
		SchoolJobs.until("the stored alert", () -> options[4].equals(text(again, R.id.event_alert_text_view)));
		// Row 2 is 15 minutes: 900 seconds on the API, type 15 locally, alarm at start minus
		// 900,000 ms.
		EventJobs.chooseAlert(again, 2);
		assertEquals(900, EventJobs.alertOnStandIn(EventJobs.JAZZ_NIGHT).getPeriod());
		assertEquals(15, EventJobs.storedAlert(EventJobs.JAZZ_NIGHT).getType());
		assertEquals(start - 15 * 60_000L, EventJobs.alarmAt(), 2_000L);

		EventDetailsActivity third = details(EventJobs.JAZZ_NIGHT, false);
		SchoolJobs.until("the stored alert", () -> options[2].equals(text(third, R.id.event_alert_text_view)));
		EventJobs.chooseAlert(third, 0);
		// After row 0 the reminder call answers 404 with no body, so the raw status code is read
		// instead of alertOnStandIn.
		assertEquals(404, ApiBuilder.getInstance().obtainRemindersService().getEventReminder(EventJobs.JAZZ_NIGHT).execute().code());
		assertNull(EventJobs.storedAlert(EventJobs.JAZZ_NIGHT));
		// alarmAt gives -1 when no alarm is scheduled and fails if more than one is.
		assertEquals(-1L, EventJobs.alarmAt());
	}

	/** Two picked people are invited on the stand-in and the completed dialog names them. */
	@Test
	public void invitingPickedPeopleShowsTheCompletedDialog() throws Exception {
		EventDetailsActivity movie = details(EventJobs.MOVIE_NIGHT, false);
		SchoolJobs.tap(view(movie, R.id.event_invite_people_panel));
		SendInvitesActivity invites = SignInJobs.next(movie, SendInvitesActivity.class);
		RecyclerView people = invites.findViewById(R.id.recycler_view);
		SchoolJobs.until("the people to invite", () -> people.getAdapter().getItemCount() > 2);
		// row scrolls by half the list's height up to ten times until a row's visible texts
		// contain the name, so either pick may start off screen.
		SchoolJobs.tap(EventJobs.row(people, "Lena Fox"));
		SchoolJobs.tap(EventJobs.row(people, "Nora Quinn"));
		// The row is looked up again because scrolling may have rebound the views.
		assertTrue("a picked row is marked", EventJobs.row(people, "Lena Fox").isActivated());
		SchoolJobs.tap(invites.findViewById(R.id.send_invites_btn));
		SchoolJobs.until("the completed dialog", () -> invites.getSupportFragmentManager()
				.findFragmentByTag(InviteCompletedDialog.TAG) != null);
		InviteCompletedDialog done = (InviteCompletedDialog) invites.getSupportFragmentManager()
				.findFragmentByTag(InviteCompletedDialog.TAG);
		// The message names the first picked person and counts the rest.
		assertEquals("Lena Fox and 1 others were invited.",
				((TextView) done.getView().findViewById(R.id.invite_completed_message)).getText().toString());
		// invitedOnStandIn keeps the API's order and only users flagged as invited by the
		// signed-in user.
		assertEquals("[Lena Fox, Nora Quinn]", EventJobs.invitedOnStandIn(EventJobs.MOVIE_NIGHT).toString());
		SchoolJobs.tap(done.getView().findViewById(R.id.back_btn));
		assertTrue(invites.isFinishing());
	}

	/** Each share target gets the event's link; the attendee list shows who attends. */
	@Test
	public void sharingSendsTheLinkAndTheAttendeeListsShowWhoAttends() throws Exception {
		// Registers four apps answering a text/plain ACTION_SEND and creates the Facebook SDK
		// provider before any screen opens.
		EventJobs.installShareTargets();
		EventDetailsActivity jazz = details(EventJobs.JAZZ_NIGHT, false);
		// Each pass opens a new sharing screen; each of these three targets must get a send intent
		// whose text ends with the event's link.
		for (int target : new int[]{R.id.twitter_app_icon, R.id.gmail_app_icon, R.id.whats_app_icon}) {
			SchoolJobs.tap(jazz.findViewById(R.id.event_share));
			SharingActivity sharing = SignInJobs.next(jazz, SharingActivity.class);
			SchoolJobs.tap(sharing.findViewById(target));
			Intent sent = SignInJobs.lastScreen(sharing);
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://campus.example/events/" + EventJobs.JAZZ_NIGHT));
			assertTrue(sharing.isFinishing());
		}
		SchoolJobs.tap(jazz.findViewById(R.id.event_share));
		SharingActivity sharing = SignInJobs.next(jazz, SharingActivity.class);
		// This target goes through the Facebook SDK, so the started activity is the SDK's own
		// rather than a send intent.
		SchoolJobs.tap(sharing.findViewById(R.id.facebook_app_icon));
		Intent shareDialog = SignInJobs.lastScreen(sharing);
		assertEquals("com.facebook.FacebookActivity", shareDialog.getComponent().getClassName());
		assertTrue(sharing.isFinishing());

		SchoolJobs.tap(view(jazz, R.id.attendee_panel));
		AttendeesListActivity attendees = SignInJobs.next(jazz, AttendeesListActivity.class);
		ListView rows = attendees.findViewById(R.id.list_view);
		// The adapter may still be null until the attendees load, hence the null check before
		// counting.
		SchoolJobs.until("the attendees", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		// rowTexts trims each row's visible texts and ends each with a newline, so two rows give
		// exactly this string.
		assertEquals("Lena Fox\nMilo Grant\n", EventJobs.rowTexts(rows));
	}
}
