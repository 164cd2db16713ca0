/*
 * Robolectric tests that drive the guide flows end to end and check both what the screens show and
 * what the backend keeps. Each test signs an account in with OnboardingJobs.signInAndRoute into
 * the screen it expects first. It then moves between activities by taking the next started intent
 * and opening it, and hands each child's result back with GroupJobs.returnResult before the parent
 * is checked again. Reads of backend state go through the GuideJobs helpers, which call the API
 * services directly. Those reads come only after a wait shows the screen has received its answer,
 * so they see the finished change.
 */
package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.GuideDetailActivity;
import com.valvilor.src.activities.GuidesActivity;
import com.valvilor.src.activities.GuidesSearchActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.PasswordProtectedActivity;
import com.valvilor.src.activities.PastEventsActivity;
import com.valvilor.src.activities.TrackEventsActivity;
import com.valvilor.src.activities.TracksActivity;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.ui.fragments.MoreFolderDialogContainer;
import com.valvilor.src.ui.fragments.TrackAgendaMonthFragment;
import com.valvilor.src.ui.fragments.TracksFilterFragment;
import com.valvilor.src.ui.fragments.campusPane.ModuleMyGuideFragment;
import com.valvilor.src.ui.fragments.dialogs.GuideDeleteDialog;
import com.valvilor.src.ui.fragments.home.MorePagesFragment;
import com.valvilor.src.ui.fragments.search.GuidesSearchFragment;
import com.valvilor.src.utils.InvolvModulesType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GuideJobsTest {

	/**
	 * A new user at the select-schedule step sees the guides of the campus, searches them,
	 * adds one from its details (the stand-in stores it and My Guides shows it), and finishing goes
	 * on by the login status, now "success" on the device and on the stand-in, to home.
	 */
	@Test
	public void browseSearchAndPickAGuideFromOnboarding() throws Exception {
		// Routing this account to GuidesActivity rather than home means it starts at the
		// select-schedule step; the same helper routes it home at the end, once its status has
		// moved on.
		GuidesActivity guides = OnboardingJobs.signInAndRoute(GuideJobs.UMA_EMAIL, GuideJobs.UMA_PASSWORD, GuidesActivity.class);
		TextView title = SchoolJobs.seen(guides.getSupportActionBar().getCustomView().findViewById(R.id.title));
		// The title must be shown, and its text colour must read against the toolbar's colour; the
		// cast expects the toolbar background to be a ColorDrawable and throws otherwise.
		assertTrue(SchoolJobs.readable(title.getCurrentTextColor(), ((android.graphics.drawable.ColorDrawable) guides.findViewById(R.id.toolbar).getBackground()).getColor()));
		Fragment all = guides.getSupportFragmentManager().findFragmentByTag("all_guide");
		// GuideJobs.names waits until a list has pagination data, so the empty My Guides below
		// means loaded and empty, not still loading.
		Fragment mine = guides.getSupportFragmentManager().findFragmentByTag("my_guide");
		// List equality compares order too, so the all-guides list must hold exactly these three
		// names in this sequence.
		assertEquals(Arrays.asList("Family Weekend", "Transfer Orientation", "Welcome Week"), GuideJobs.names(all));
		assertEquals(Collections.emptyList(), GuideJobs.names(mine));

		// The search menu item starts GuidesSearchActivity; its intent is kept so the search
		// result can later be handed back to the guides screen.
		Shadows.shadowOf(guides).clickMenuItem(R.id.action_search);
		Intent searchIntent = SchoolJobs.nextStarted(guides);
		GuidesSearchActivity search = SignInJobs.open(searchIntent, GuidesSearchActivity.class);
		GuidesSearchFragment results = GroupJobs.fragment(search, GuidesSearchFragment.class);
		((TextView) search.findViewById(R.id.edittext)).setText("week");
		// The test waits for a count of two because "week" matches Family Weekend and Welcome Week
		// but not Transfer Orientation; asserting before the filter lands would still see all
		// three.
		SchoolJobs.until("the guides of the search", () -> GuideJobs.names(results).size() == 2);
		assertEquals(Arrays.asList("Family Weekend", "Welcome Week"), GuideJobs.names(results));

		// openRow finds the last row whose guide has this name, scrolls it into view, taps it and
		// opens the activity that tap starts.
		GuideDetailActivity details = GuideJobs.openRow(search, results, "Welcome Week", GuideDetailActivity.class);
		// The for-result intent is kept to pair with the details screen's result when it is handed
		// back to search.
		Intent detailsIntent = Shadows.shadowOf(search).getNextStartedActivityForResult().intent;
		// Waiting for the loaded title makes sure the add button acts on this guide and not on an
		// empty screen.
		Wait.until("the guide", 10, () -> "Welcome Week".contentEquals(((TextView) details.findViewById(R.id.title_tv)).getText()));
		SchoolJobs.tap(details.findViewById(R.id.add_guide_btn));
		// The details screen finishing marks the end of the add, so the backend read that follows
		// sees the stored guide.
		Wait.until("the guide added", 10, details::isFinishing);
		assertEquals(Collections.singletonList("Welcome Week"), GuideJobs.storedGuides());
		// Results unwind from the innermost screen: details to search, then search is finished and
		// its result goes to guides.
		GroupJobs.returnResult(search, detailsIntent, details);
		search.finish();
		GroupJobs.returnResult(guides, searchIntent, search);
		// The guides screen's My Guides list must pick up the added guide after the results come
		// back.
		SchoolJobs.until("my guides", () -> GuideJobs.names(mine).contains("Welcome Week"));

		SchoolJobs.tap(guides.findViewById(R.id.done));
		HomeJobs.started(guides, HomeActivity.class);
		// The device-side status is checked here; the sign-in that follows checks the backend's
		// copy by expecting home.
		assertEquals("success", UserWrapper.getLoginStatus());
		// the stand-in moved the status on too: the next sign-in goes home, not back to the guides
		OnboardingJobs.signInAndRoute(GuideJobs.UMA_EMAIL, GuideJobs.UMA_PASSWORD, HomeActivity.class);
	}

	/** Rule: removing a guide from its details takes it out of the user's guides on the stand-in. */
	@Test
	public void removingAGuideUndoesIt() throws Exception {
		// This account starts with Welcome Week already stored, and the next assertion pins that
		// before anything changes.
		OnboardingJobs.signInAndRoute(GuideJobs.WREN_EMAIL, GuideJobs.WREN_PASSWORD, HomeActivity.class);
		assertEquals(Collections.singletonList("Welcome Week"), GuideJobs.storedGuides());
		// The details screen is opened straight from an intent carrying the guide id, with no list
		// in between.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideDetailActivity.class)
				.putExtra(GuideDetailActivity.GUIDE_INTENT_EXTRA_ID, GuideJobs.WELCOME_WEEK);
		GuideDetailActivity details = SignInJobs.open(intent, GuideDetailActivity.class);
		Wait.until("the guide", 10, () -> details.findViewById(R.id.root_container).getVisibility() == View.VISIBLE);
		// For a guide the user already has, add_guide_btn carries the remove label, so the tap
		// below removes the guide.
		assertEquals(details.getString(R.string.remove_guide), ((TextView) details.findViewById(R.id.add_guide_btn)).getText().toString());
		SchoolJobs.tap(details.findViewById(R.id.add_guide_btn));
		Wait.until("the guide removed", 10, details::isFinishing);
		assertEquals(Collections.emptyList(), GuideJobs.storedGuides());
	}

	/**
	 * My Guides on the home screen lists the user's guide and opens its pages; the guide's
	 * own home shows the guide's pages under its name, and leaving it returns to the school's home;
	 * removing it from My Guides (after the delete dialog) drops it.
	 */
	@Test
	public void myGuidesOpenTheGuideAndItsOwnHome() throws Exception {
		HomeActivity home = OnboardingJobs.signInAndRoute(GuideJobs.THEO_EMAIL, GuideJobs.THEO_PASSWORD, HomeActivity.class);
		// Pane 0 of the school's home holds the My Guides module.
		ModuleMyGuideFragment mine = HomeJobs.module(HomeJobs.pane(home, 0), InvolvModulesType.MY_GUIDES_MODULES, ModuleMyGuideFragment.class);
		SchoolJobs.until("my guides", () -> GuideJobs.names(mine).equals(Collections.singletonList("Welcome Week")));
		RecyclerView rows = mine.getView().findViewById(R.id.recycler_view);
		// Position 1 is the guide because position 0 is the find-guides tile; the wait lets the
		// row be laid out.
		Wait.until("the guide's row", 5, () -> rows.findViewHolderForAdapterPosition(1) != null);
		// the first tile finds more guides, with its word
		SchoolJobs.seen(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.find_guide_label));
		SchoolJobs.tap(rows.findViewHolderForAdapterPosition(1).itemView);
		// The guide's pages open as a child fragment tagged with its class name; the wait needs
		// both the fragment and one of its entries.
		Wait.until("the guide's pages", 10, () -> mine.getChildFragmentManager()
				.findFragmentByTag(MoreFolderDialogContainer.class.getName()) != null
				&& HomeJobs.withText(mine.getChildFragmentManager().findFragmentByTag(MoreFolderDialogContainer.class.getName())
				.getView(), "Move-in checklist") != null);

		// guideHome starts a second HomeActivity for the guide and waits for its tabs, while the
		// school's home stays open beneath it.
		HomeActivity guideHome = GuideJobs.guideHome(home);
		MorePagesFragment pages = HomeJobs.module(HomeJobs.pane(guideHome, 1), InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		SchoolJobs.until("the guide's pages", () -> HomeJobs.withText(pages.getView(), "Resident advisors") != null);
		assertEquals("Welcome Week", ((TextView) pages.getView().findViewById(R.id.guide_name)).getText().toString());
		// The exit container shows only in the guide's own home; the school's home below expects
		// it GONE.
		assertEquals(View.VISIBLE, pages.getView().findViewById(R.id.exit_guide_container).getVisibility());
		SchoolJobs.tap(pages.getView().findViewById(R.id.exit_guide_btn));
		// Finishing is checked at once, with no wait, so the exit tap finishes the guide home
		// right away.
		assertTrue(guideHome.isFinishing());
		MorePagesFragment school = HomeJobs.module(HomeJobs.pane(home, 1), InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		SchoolJobs.until("the school's pages", () -> HomeJobs.withText(school.getView(), "Westbrook News") != null);
		assertEquals(View.GONE, school.getView().findViewById(R.id.exit_guide_container).getVisibility());

		// the find-guides tile opens the guides, whose My Guides removes it after asking; the stand-in drops it
		HomeJobs.pane(home, 0);
		// rows still refers to the school home's My Guides list; its first tile, the find-guides
		// tile, starts GuidesActivity.
		SchoolJobs.tap(rows.findViewHolderForAdapterPosition(0).itemView);
		GuidesActivity guides = SignInJobs.open(HomeJobs.started(home, GuidesActivity.class), GuidesActivity.class);
		ModuleMyGuideFragment own = (ModuleMyGuideFragment) guides.getSupportFragmentManager().findFragmentByTag("my_guide");
		SchoolJobs.until("the user's guides", () -> GuideJobs.names(own).contains("Welcome Week"));
		RecyclerView ownRows = own.getView().findViewById(R.id.recycler_view);
		// In the guides screen's My Guides, position 0 is the guide's own row, which carries the
		// delete icon.
		SchoolJobs.tap(ownRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_icon));
		// The delete dialog is looked up by its class-name tag among the list's child fragments,
		// and removal happens only after its confirm button is tapped.
		GuideDeleteDialog confirm = (GuideDeleteDialog) own.getChildFragmentManager().findFragmentByTag(GuideDeleteDialog.class.getName());
		SchoolJobs.tap(confirm.getView().findViewById(R.id.guide_delete_confirm));
		SchoolJobs.until("my guides emptied", () -> GuideJobs.names(own).isEmpty());
		// The backend must drop the guide too, not only the list on screen.
		assertEquals(Collections.emptyList(), GuideJobs.storedGuides());
	}

	/** Rule: a locked track asks for its password; a wrong one is refused, the right one opens its events. */
	@Test
	public void aLockedTrackRefusesAWrongPassword() throws Exception {
		HomeActivity home = OnboardingJobs.signInAndRoute(GuideJobs.WREN_EMAIL, GuideJobs.WREN_PASSWORD, HomeActivity.class);
		HomeActivity guideHome = GuideJobs.guideHome(home);
		MorePagesFragment pages = HomeJobs.module(HomeJobs.pane(guideHome, 1), InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		SchoolJobs.until("the guide's pages", () -> HomeJobs.withText(pages.getView(), "Resident advisors") != null);
		// The locked entry starts PasswordProtectedActivity; the request intent is kept to return
		// the unlock's result to the guide home.
		HomeJobs.tapEntry(pages.getView(), "Resident advisors");
		Intent request = SchoolJobs.nextStarted(guideHome);
		PasswordProtectedActivity unlock = SignInJobs.open(request, PasswordProtectedActivity.class);

		// This password differs from RA_PASSWORD, so the backend should refuse it.
		SignInJobs.type(unlock, R.id.password_edit_text, "Lighthouse-41");
		SignInJobs.tap(unlock, R.id.unlock_button);
		// The progress layout going GONE marks the backend's answer; only then are the refusal's
		// signs read.
		Wait.until("the answer", 10, () -> unlock.findViewById(R.id.progress_bar_layout).getVisibility() == View.GONE);
		assertFalse(unlock.isFinishing());
		// trackEventsOpen reports whether the track-events call succeeds for the signed-in user;
		// it must still fail after the refused attempt.
		assertFalse(GuideJobs.trackEventsOpen(GuideJobs.RA_TRACK));

		SignInJobs.type(unlock, R.id.password_edit_text, GuideJobs.RA_PASSWORD);
		SignInJobs.tap(unlock, R.id.unlock_button);
		Wait.until("the unlock", 10, unlock::isFinishing);
		// After the right password the same call succeeds, so the unlock is kept on the backend
		// and not only on the device.
		assertTrue(GuideJobs.trackEventsOpen(GuideJobs.RA_TRACK));
		GroupJobs.returnResult(guideHome, request, unlock);
		// Once the result is back, the guide home must go on to start TracksActivity.
		HomeJobs.started(guideHome, TracksActivity.class);
	}

	/**
	 * A track of the guide shows its events by date, the month marking the days that have
	 * them; a locked track unlocked from the school's pages lists its upcoming events (its past ones
	 * apart), is chosen (the stand-in stores it and the agenda sync brings its events) and unchosen
	 * (the next sync takes them out).
	 */
	@Test
	public void chooseATrackAndSeeItsEventsByDate() throws Exception {
		HomeActivity home = OnboardingJobs.signInAndRoute(GuideJobs.VIK_EMAIL, GuideJobs.VIK_PASSWORD, HomeActivity.class);
		HomeActivity guideHome = GuideJobs.guideHome(home);
		MorePagesFragment pages = HomeJobs.module(HomeJobs.pane(guideHome, 1), InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		SchoolJobs.until("the guide's pages", () -> HomeJobs.withText(pages.getView(), "First-year students") != null);
		HomeJobs.tapEntry(pages.getView(), "First-year students");
		TracksActivity track = SignInJobs.open(HomeJobs.started(guideHome, TracksActivity.class), TracksActivity.class);
		TrackAgendaMonthFragment events = GroupJobs.fragment(track, TrackAgendaMonthFragment.class);
		// The wait for Floor meeting shows the events have loaded before every row is read.
		SchoolJobs.until("the track's events", () -> AgendaJobs.texts(events.getView()).contains("Floor meeting"));
		// allRows scrolls to each row in turn, because the list lays out only the rows on screen.
		String shown = GuideJobs.allRows(events.getView().findViewById(R.id.events_list));
		// The joined text doubles as the failure message; Commuter breakfast belongs to another
		// track and must be absent here.
		assertTrue(shown, shown.contains("Campus tour") && shown.contains("Class finder walk") && !shown.contains("Commuter breakfast"));
		// markedDays reads the day strip adapter's private eventDateList by reflection; three
		// entries means three days have events.
		assertEquals(3, GuideJobs.markedDays(events));
		// a row shows its time, name and place once each
		View floor = GuideJobs.rowOf(AgendaJobs.textView(events.getView(), "Floor meeting"));
		// Each text of the row is followed by a bar, so the row must read as one bar-free time
		// text, then the name, then the place, each only once.
		assertTrue(AgendaJobs.texts(floor), AgendaJobs.texts(floor).matches("[^|]+\\|Floor meeting\\|Hawthorne Hall\\|"));
		SchoolJobs.seen(floor.findViewById(R.id.event_title));

		// The school's pages in pane 1 of the first home hold the locked RA schedule entry.
		MorePagesFragment school = HomeJobs.module(HomeJobs.pane(home, 1), InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		SchoolJobs.until("the school's pages", () -> HomeJobs.withText(school.getView(), "RA schedule") != null);
		HomeJobs.tapEntry(school.getView(), "RA schedule");
		Intent request = SchoolJobs.nextStarted(home);
		PasswordProtectedActivity unlock = SignInJobs.open(request, PasswordProtectedActivity.class);
		SignInJobs.type(unlock, R.id.password_edit_text, GuideJobs.RA_PASSWORD);
		SignInJobs.tap(unlock, R.id.unlock_button);
		Wait.until("the unlock", 10, unlock::isFinishing);
		GroupJobs.returnResult(home, request, unlock);
		// After the unlock result is returned, the school's home starts TrackEventsActivity.
		TrackEventsActivity ra = SignInJobs.open(HomeJobs.started(home, TrackEventsActivity.class), TrackEventsActivity.class);
		SchoolJobs.until("the track's events", () -> AgendaJobs.texts(ra.findViewById(R.id.track_events_list)).contains("RA training"));
		// The upcoming list leaves out RA interviews, which the past-events screen must list
		// instead.
		assertFalse(AgendaJobs.texts(ra.findViewById(R.id.track_events_list)).contains("RA interviews"));
		// The menu item with id 1 starts PastEventsActivity.
		Shadows.shadowOf(ra).clickMenuItem(1);
		PastEventsActivity past = SignInJobs.open(HomeJobs.started(ra, PastEventsActivity.class), PastEventsActivity.class);
		SchoolJobs.until("the track's past events", () -> AgendaJobs.texts(past.findViewById(R.id.events_frame)).contains("RA interviews"));

		TextView choose = ra.findViewById(R.id.track_choose_btn);
		// The choose button's label switches to this remove string while the track is chosen.
		String remove = ra.getString(R.string.track_events_remove_track);
		// each answer is awaited before the sync it starts runs (a sync started earlier may be pending)
		SchoolJobs.tap(choose);
		// Waiting for the label means the backend has answered before the sync runs, since a sync
		// started earlier may still be pending.
		SchoolJobs.until("the track chosen", () -> remove.contentEquals(choose.getText()));
		AgendaJobs.runStartedSync();
		assertTrue(GuideJobs.trackChosen(GuideJobs.RA_TRACK));
		// agendaEvents counts distinct event ids, so an event that spans midnight and is listed
		// once per day still counts as 1.
		assertEquals(1, GuideJobs.agendaEvents("RA training"));

		SchoolJobs.tap(choose);
		SchoolJobs.until("the track unchosen", () -> !remove.contentEquals(choose.getText()));
		AgendaJobs.runStartedSync();
		assertFalse(GuideJobs.trackChosen(GuideJobs.RA_TRACK));
		// After unchoosing, the next sync leaves none of the track's events on the device.
		assertEquals(0, GuideJobs.agendaEvents("RA training"));
	}

	/** Rule: the filter of a guide's events narrows them to the tracks left ticked. */
	@Test
	public void theTrackFilterNarrowsTheGuidesEvents() throws Exception {
		HomeActivity home = OnboardingJobs.signInAndRoute(GuideJobs.XIA_EMAIL, GuideJobs.XIA_PASSWORD, HomeActivity.class);
		// This guide home shows an All events entry for the guide's events across its tracks.
		HomeActivity guideHome = GuideJobs.guideHome(home);
		MorePagesFragment pages = HomeJobs.module(HomeJobs.pane(guideHome, 1), InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		SchoolJobs.until("the guide's pages", () -> HomeJobs.withText(pages.getView(), "All events") != null);
		HomeJobs.tapEntry(pages.getView(), "All events");
		TracksActivity tracks = SignInJobs.open(HomeJobs.started(guideHome, TracksActivity.class), TracksActivity.class);
		TrackAgendaMonthFragment events = GroupJobs.fragment(tracks, TrackAgendaMonthFragment.class);
		RecyclerView list = events.getView().findViewById(R.id.events_list);
		SchoolJobs.until("the guide's events", () -> AgendaJobs.texts(list).contains("Floor meeting"));
		String shown = GuideJobs.allRows(list);
		// Before filtering, events of more than one track show, while RA training is absent.
		assertTrue(shown, shown.contains("Commuter breakfast") && shown.contains("Class finder walk") && !shown.contains("RA training"));

		SchoolJobs.tap(events.getView().findViewById(R.id.track_filter_panel));
		TracksFilterFragment filter = GroupJobs.fragment(tracks, TracksFilterFragment.class);
		View commuter = AgendaJobs.textView(filter.getView(), "Commuter students");
		// The Commuter students box is found through the row holding its label, and tapping it
		// unticks that track.
		SchoolJobs.tap(GuideJobs.rowOf(commuter).findViewById(R.id.check_box));
		SchoolJobs.tap(filter.getView().findViewById(R.id.tracks_filter_apply));
		// Floor meeting stays after filtering, so waiting for it shows the narrowed list has been
		// drawn again.
		SchoolJobs.until("the narrowed events", () -> AgendaJobs.texts(list).contains("Floor meeting"));
		String narrowed = GuideJobs.allRows(list);
		// Class finder walk is still there, while Commuter breakfast, from the unticked track, is
		// gone.
		assertTrue(narrowed, narrowed.contains("Class finder walk") && !narrowed.contains("Commuter breakfast"));
	}
}
