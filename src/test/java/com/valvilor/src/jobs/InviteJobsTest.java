package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.activities.AgendaActivity;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.ShowEventInviteActivity;
import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.orm.daos.EventsDao;
import com.valvilor.src.ui.fragments.dialogs.AgendaEventInviteDialog;
import com.valvilor.src.ui.fragments.home.AgendaFragment;
import com.valvilor.src.ui.fragments.home.AgendaMonthFragment;
import com.valvilor.src.ui.fragments.home.ModuleUpNextFragment;
import com.valvilor.src.utils.InvolvModulesType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** Event invitations, from the agenda and from the invitations screen. */
/* A phone-sized screen (Robolectric's default one has no room for the agenda's month grid and its list). */
@Config(qualifiers = "w411dp-h731dp-420dpi")
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {
	private static final String ROBOTICS = "5c8000000000000000000072";
	private static final String ALUMNI_MIXER = "5c8000000000000000000073";
	private static final String HACKATHON = "5c8000000000000000000074";

	/**
	 * An invitation in the agenda shows who sent it and can be removed; on the invitations screen,
	 * each row offers the answers its kind of event takes: accepting puts the event in the agenda and
	 * declining does not, and the comment sent with the answer to a Google-sourced invitation is on
	 * the event the next sync brings.
	 */
	@Test
	public void acceptingAnInvitationPutsTheEventInTheAgendaWithTheCommentAndDecliningDoesNot() throws Exception {
		// home's Up Next opens the agenda
		HomeActivity home = HomeJobs.startSignedIn();
		SchoolJobs.tap(HomeJobs.module(HomeJobs.pane(home, 0), InvolvModulesType.UP_NEXT_MODULES, ModuleUpNextFragment.class)
				.getView().findViewById(R.id.view_agenda));
		ActivityController<AgendaActivity> agendaScreen = Robolectric.buildActivity(AgendaActivity.class, HomeJobs.started(home, AgendaActivity.class)).setup();
		AgendaActivity agenda = agendaScreen.get();
		AgendaJobs.runStartedSync();
		EventsDao events = new EventsDao(agenda);
		assertEquals(Event.TYPE_INVITATION, events.findById(ROBOTICS).getType());

		// the invitation's row in the agenda (Thursday January 14th 2027) opens who sent it
		AgendaJobs.goToDay(agenda, "January 2027", "14");
		RecyclerView list = agenda.findViewById(R.id.events_list);
		SchoolJobs.until("the invitation in the agenda", () -> AgendaJobs.row(list, "Robotics club open house") != null);
		SchoolJobs.tap(AgendaJobs.row(list, "Robotics club open house"));
		DialogFragment invite = (DialogFragment) agenda.getSupportFragmentManager()
				.findFragmentByTag(AgendaFragment.class.getName()).getChildFragmentManager()
				.findFragmentByTag(AgendaMonthFragment.class.getName()).getChildFragmentManager()
				.findFragmentByTag(AgendaEventInviteDialog.TAG);
		assertNotNull(invite);
		assertEquals(agenda.getString(R.string.agenda_invite_invited_you, "Ben Ortiz"),
				((TextView) invite.getView().findViewById(R.id.invitor_name)).getText().toString());
		SchoolJobs.tap(invite.getView().findViewById(R.id.ignore_event));
		SchoolJobs.until("the invitation removed", () -> events.findById(ROBOTICS) == null
				&& AgendaJobs.row(list, "Robotics club open house") == null);

		// its 25th: the hackathon, an invitation, on its day (the 29th) below
		AgendaJobs.goToDay(agenda, "January 2027", "25");
		assertNotNull(AgendaJobs.row(list, "Hackathon kickoff"));
		// the agenda's menu, Invitations: the invitations screen lists the two left
		SchoolJobs.tap(SchoolJobs.barAction(agenda, "More options"));
		ChatJobs.pickFromMenu("Invitations");
		ShowEventInviteActivity screen = AgendaJobs.open(agendaScreen, ShowEventInviteActivity.class);
		RecyclerView invitations = screen.findViewById(R.id.recyclerView);
		SchoolJobs.until("the invitations", () -> AgendaJobs.row(invitations, "Alumni mixer") != null);
		assertTrue(AgendaJobs.texts(invitations).contains("January 29 - Friday")); // the hackathon's day, below
		assertNull(AgendaJobs.row(invitations, "Robotics club open house"));
		// the mixer came from a Google calendar: it is answered with a comment (its answers and comment
		// box show, not the public event's add-to-agenda panel)
		View mixer = AgendaJobs.row(invitations, "Alumni mixer");
		assertEquals("Last Updated : Just now", SchoolJobs.seenText(SchoolJobs.seen(screen.findViewById(R.id.refresh)).getRootView(), R.id.subtitleText));
		assertEquals("Going", SchoolJobs.seenText(mixer, R.id.going_tv));
		SchoolJobs.seen(mixer.findViewById(R.id.commentEditText));
		assertFalse(mixer.findViewById(R.id.event_public_event_panel).isShown());
		((EditText) mixer.findViewById(R.id.commentEditText)).setText("Count me in!");
		SchoolJobs.tap(mixer.findViewById(R.id.going_tv));
		SchoolJobs.until("the answer", () -> AgendaJobs.row(invitations, "Alumni mixer") == null);
		// a personal event's row: the answers with their words, and no comment box
		SchoolJobs.until("the hackathon's row", () -> AgendaJobs.row(invitations, "Hackathon kickoff") != null);
		View hackathon = AgendaJobs.row(invitations, "Hackathon kickoff");
		assertEquals("Going Maybe Decline", SchoolJobs.seenText(hackathon, R.id.going_tv) + " "
				+ SchoolJobs.seenText(hackathon, R.id.maybeTv) + " " + SchoolJobs.seenText(hackathon, R.id.declineTv));
		assertFalse(hackathon.findViewById(R.id.commentEditText).isShown());
		SchoolJobs.tap(hackathon.findViewById(R.id.declineTv));
		SchoolJobs.until("the second answer", () -> AgendaJobs.row(invitations, "Hackathon kickoff") == null);
		assertFalse(Event.TYPE_INVITATION.equals(events.findById(ALUMNI_MIXER).getType()));
		assertNull(events.findById(HACKATHON));
		// the up arrow: the agenda shows the answers, without the hackathon and with the mixer opening as an event
		Toolbar bar = screen.findViewById(R.id.toolbar);
		SchoolJobs.tap(SchoolJobs.barAction(screen, bar.getNavigationContentDescription().toString()));
		AgendaJobs.back(agendaScreen, screen);
		SchoolJobs.until("the hackathon gone from its day", () -> AgendaJobs.texts(list).contains("29th")
				&& AgendaJobs.row(list, "Hackathon kickoff") == null);
		AgendaJobs.goToDay(agenda, "January 2027", "21");
		SchoolJobs.tap(AgendaJobs.row(list, "Alumni mixer"));
		HomeJobs.started(agenda, EventDetailsActivity.class);

		// the next sync: the accepted event with its comment; the declined and the removed ones gone
		AgendaJobs.refreshAlarm(agenda);
		AgendaJobs.runStartedSync();
		Event accepted = events.findById(ALUMNI_MIXER);
		assertEquals(Event.TYPE_EVENT, accepted.getType());
		List<Comment> comments = accepted.getComments();
		assertEquals(1, comments.size());
		assertEquals("Count me in!", comments.get(0).getMessage());
		assertNull(events.findById(HACKATHON));
		assertNull(events.findById(ROBOTICS));
		assertTrue(AgendaJobs.otherDevice("GET", "user/event_invitations").contains("\"invitations\":[]"));
		events.close();
	}
}
