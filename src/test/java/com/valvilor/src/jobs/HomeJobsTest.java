/*
 * Robolectric tests that drive the home screen through the HomeJobs helpers. Each test signs a
 * user in or starts the app, picks a pane by its tab index with HomeJobs.pane, and waits for a
 * module fragment found by its module-type tag with HomeJobs.module. It then taps views, sets text
 * or clicks list items, and checks the screen started next with HomeJobs.started or
 * SignInJobs.lastScreen, often looking for an id or URL among that intent's extras with
 * HomeJobs.carries. SignInJobs.settle runs after every test.
 */
package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilor.src.BackendProcess;
import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.AgendaActivity;
import com.valvilor.src.activities.CheckInsActivity;
import com.valvilor.src.activities.EmbeddedBrowserActivity;
import com.valvilor.src.activities.ExploreActivity;
import com.valvilor.src.activities.GroupDetailsActivity;
import com.valvilor.src.activities.GroupPaneActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.MyTicketsActivity;
import com.valvilor.src.activities.NodeDirectoryActivity;
import com.valvilor.src.activities.PasswordProtectedActivity;
import com.valvilor.src.activities.ProfilePageActivity;
import com.valvilor.src.activities.SchoolActivity;
import com.valvilor.src.activities.SchoolEventActivity;
import com.valvilor.src.activities.SettingsActivity;
import com.valvilor.src.activities.SubFolderActivity;
import com.valvilor.src.activities.SubmissionsListActivity;
import com.valvilor.src.activities.calendar.CalendarActivity;
import com.valvilor.src.models.core.Directory;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.fragments.MoreFolderDialogContainer;
import com.valvilor.src.ui.fragments.campusPane.UpcomingCampusEventFragment;
import com.valvilor.src.ui.fragments.dialogs.CampusListDialog;
import com.valvilor.src.ui.fragments.home.ModuleUpNextFragment;
import com.valvilor.src.ui.fragments.home.ModuleWeatherFragment;
import com.valvilor.src.ui.fragments.home.MorePagesFragment;
import com.valvilor.src.ui.fragments.home.PaneFragment;
import com.valvilor.src.utils.InvolvModulesType;
import com.valvilor.src.utils.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home panes and their modules, the "More" pages and directories; the home screen's rules. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * JUnit runs this after each test, whether the test passed or failed.
	 */
	@After
	public void callsFinish() throws ReflectiveOperationException {
		SignInJobs.settle();
	}

	/** The school's panes become tabs, each pane shows its modules, and a second start uses the stored panes. */
	@Test
	public void panesBecomeTabsWithTheirModules() throws Exception {
		HomeActivity home = HomeJobs.home();
		// tabTitles joins the titles with commas in tab order, so this checks the four pane names
		// and their order together.
		assertEquals("Today,Dashboard,Campus,Community", HomeJobs.tabTitles(home));

		// Pane positions follow the tab order above: 0 is Today, 1 Dashboard, 2 Campus.
		PaneFragment dashboard = HomeJobs.pane(home, 1);
		// The module call waits for a fragment under that type's tag that is of the given class
		// and has a view, so it also serves as a check that the pane holds that module.
		HomeJobs.module(dashboard, InvolvModulesType.CAMPUS_SELECTOR_MODULES, ModuleWeatherFragment.class);
		HomeJobs.module(dashboard, InvolvModulesType.UP_NEXT_MODULES, ModuleUpNextFragment.class);
		PaneFragment campus = HomeJobs.pane(home, 2);
		HomeJobs.module(campus, InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		// The Campus pane has no Up Next module, so no fragment carries that tag in its child
		// fragment manager.
		assertNull(campus.getChildFragmentManager().findFragmentByTag(InvolvModulesType.UP_NEXT_MODULES));
		PaneFragment today = HomeJobs.pane(home, 0);
		HomeJobs.module(today, InvolvModulesType.UP_NEXT_MODULES, ModuleUpNextFragment.class);

		// the next start builds its tabs from the stored panes, before any call
		String panesCall = BackendProcess.lastLine("GET /v18/panes ");
		// A second HomeActivity is built directly, without the sign-in flow, so its tabs must come
		// from what the first run stored.
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("Today,Dashboard,Campus,Community", HomeJobs.tabTitles(again));
		HomeJobs.module(HomeJobs.pane(again, 2), InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		// The strings are compared by reference, not with equals, so matching text is not enough:
		// this holds only when lastLine hands back the very object it returned before the second
		// start.
		assertTrue(panesCall == BackendProcess.lastLine("GET /v18/panes "));
	}

	/** The campus picked in the dialog is shown with its weather; Up Next lists the next events in time order. */
	@Test
	public void pickedCampusIsShownAndUpNextListsTheNextEvents() throws Exception {
		HomeActivity home = HomeJobs.home();
		ModuleWeatherFragment weather = HomeJobs.module(HomeJobs.pane(home, 1), InvolvModulesType.CAMPUS_SELECTOR_MODULES,
				ModuleWeatherFragment.class);
		TextView campusName = weather.getView().findViewById(R.id.campus_name);
		TextView temperature = weather.getView().findViewById(R.id.campus_weather);
		// The expected text has two spaces between the temperature and the conditions.
		Wait.until("the weather", 10, () -> "4°C  Light snow".contentEquals(temperature.getText()));
		assertEquals("Northfield University", ((TextView) weather.getView().findViewById(R.id.school_name)).getText().toString());
		// Before any pick, the campus shown is Dana's own.
		assertEquals("Main Campus", campusName.getText().toString()); // Dana's own

		// Tapping the campus name opens CampusListDialog in the weather fragment's child fragment
		// manager, under its simple class name.
		SchoolJobs.tap(campusName);
		CampusListDialog dialog = (CampusListDialog) weather.getChildFragmentManager()
				.findFragmentByTag(CampusListDialog.class.getSimpleName());
		ListView campuses = dialog.getView().findViewById(R.id.strings_list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < campuses.getAdapter().getCount(); i++) {
			names.add(String.valueOf(campuses.getAdapter().getItem(i)));
		}
		// The names come from the adapter, in its order, with All Campuses first.
		assertEquals("[All Campuses, Main Campus, Riverside Campus]", names.toString());
		int riverside = names.indexOf("Riverside Campus");
		// ListView creates child views only for rows it has laid out, so the test waits for enough
		// children before getChildAt(riverside) can return a row.
		SchoolJobs.until("the campus rows", () -> campuses.getChildCount() > riverside);
		SchoolJobs.seen(campuses.getChildAt(riverside).findViewById(R.id.mission_type));
		// The click gets the row view, its position and the adapter's id for that position, as a
		// user's tap would.
		campuses.performItemClick(campuses.getChildAt(riverside), riverside, campuses.getItemIdAtPosition(riverside));
		Wait.until("the Riverside weather", 10, () -> "7°C  Cloudy".contentEquals(temperature.getText()));
		assertEquals("Riverside Campus", campusName.getText().toString());
		// The pick is also stored in Settings under KEY_SELECTED_CAMPUS, here with Riverside's id.
		assertEquals("5c10c0000000000000000002", Settings.getInstance().loadSelectedCampus(UserWrapper.KEY_SELECTED_CAMPUS).getId());

		// Up Next: Dana's events still to come, soonest first (past and not attended ones left out)
		ModuleUpNextFragment upNext = HomeJobs.module(HomeJobs.pane(home, 0), InvolvModulesType.UP_NEXT_MODULES,
				ModuleUpNextFragment.class);
		RecyclerView rows = upNext.getView().findViewById(R.id.up_next_events);
		// Exactly three rows: only Dana's events still to come are listed.
		SchoolJobs.until("the Up Next rows", () -> rows.getChildCount() == 3);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.event_title)).getText().toString());
		}
		assertEquals("[Hale Hall open house, Riverside regatta, Lab safety briefing]", titles.toString());
		SchoolJobs.tap(upNext.getView().findViewById(R.id.view_agenda));
		// View agenda must start AgendaActivity next.
		HomeJobs.started(home, AgendaActivity.class);
	}

	/**
	 * A folder opens its pages; each kind of node opens its target; a directory lists its
	 * sub folders and profile pages.
	 */
	@Test
	public void moreNodesOpenTheirTargets() throws Exception {
		HomeActivity home = HomeJobs.home();
		MorePagesFragment more = HomeJobs.module(HomeJobs.pane(home, 2), InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		View grid = more.getView();
		// The grid fills in after loading, so the test waits for one known entry before tapping
		// any.
		SchoolJobs.until("the More entries", () -> HomeJobs.withText(grid, "Campus News") != null);
		// The tap goes to the parent of the View all text, the view that holds it.
		SchoolJobs.tap((View) HomeJobs.withText(grid, "View all").getParent());
		// CALL_PHONE is granted so that the Help Desk entry can start its call, checked below
		// through its tel: data.
		Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		// A launcher activity is registered for the library package so that the Library App entry
		// finds an installed app to start.
		Intent libraryApp = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName("edu.northfield.library", "edu.northfield.library.Main"));
		Shadows.shadowOf(home.getPackageManager()).addActivityIfNotPresent(libraryApp.getComponent());
		Shadows.shadowOf(home.getPackageManager()).addIntentFilterForActivity(libraryApp.getComponent(),
				new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});

		// tapEntry pages the grid until the entry's cell is visible, taps it, then idles the main
		// looper for 700 ms so the next tap is accepted.
		HomeJobs.tapEntry(grid, "Campus News");
		assertTrue(HomeJobs.carries(HomeJobs.started(home, EmbeddedBrowserActivity.class), "https://campus.example/pages/news"));
		HomeJobs.tapEntry(grid, "Student Handbook");
		assertTrue(HomeJobs.carries(HomeJobs.started(home, EmbeddedBrowserActivity.class), "https://campus.example/files/handbook.pdf"));
		HomeJobs.tapEntry(grid, "Help Desk");
		// lastScreen is used because the call intent targets no activity class of this app, which
		// started would require.
		Intent call = SignInJobs.lastScreen(home);
		assertEquals("tel:+18025550150", call.getDataString());
		HomeJobs.tapEntry(grid, "Registrar");
		assertTrue(HomeJobs.carries(HomeJobs.started(home, ProfilePageActivity.class), "5c7062000000000000000001"));
		HomeJobs.tapEntry(grid, "Library App");
		assertEquals("edu.northfield.library", SignInJobs.lastScreen(home).getComponent().getPackageName());
		// Each pair gives an entry title and the activity class it must open; Check-in and History
		// both open CheckInsActivity.
		String[][] screens = {{"Settings", SettingsActivity.class.getName()}, {"Check-in", CheckInsActivity.class.getName()},
				{"Explore", ExploreActivity.class.getName()}, {"Groups", GroupPaneActivity.class.getName()},
				{"My Tickets", MyTicketsActivity.class.getName()}, {"Calendars", CalendarActivity.class.getName()},
				{"History", CheckInsActivity.class.getName()}, {"Co-Curricular Record", SubmissionsListActivity.class.getName()}};
		for (String[] screen : screens) {
			HomeJobs.tapEntry(grid, screen[0]);
			// The title is the assertion message, so a failure names the entry.
			assertEquals(screen[0], screen[1], SignInJobs.lastScreen(home).getComponent().getClassName());
		}

		// a folder opens over the grid with its own pages
		HomeJobs.tapEntry(grid, "Student Services");
		// The folder dialog is looked up by its full class name in the More fragment's child
		// fragment manager.
		MoreFolderDialogContainer folder = (MoreFolderDialogContainer) more.getChildFragmentManager()
				.findFragmentByTag(MoreFolderDialogContainer.class.getName());
		SchoolJobs.until("the folder's pages", () -> folder.getView() != null && HomeJobs.withText(folder.getView(), "Dining Hours") != null);
		assertNotNull(HomeJobs.withText(folder.getView(), "Campus Safety"));
		// tapEntry works inside the folder's view too, paging the folder's own grid.
		HomeJobs.tapEntry(folder.getView(), "Academic Calendar");
		assertTrue(HomeJobs.carries(HomeJobs.started(home, EmbeddedBrowserActivity.class), "https://campus.example/files/academic-calendar.pdf"));

		// a directory: its sub folder (carrying its pages) and its profile pages, narrowed by the filter
		HomeJobs.tapEntry(grid, "Offices Directory");
		SubFolderActivity offices = SignInJobs.open(HomeJobs.started(home, SubFolderActivity.class), SubFolderActivity.class);
		ListView entries = offices.findViewById(R.id.sub_folder_list);
		// The directory lists four entries: its sub folders and profile pages.
		Wait.until("the directory", 10, () -> entries.getAdapter() != null && entries.getAdapter().getCount() == 4);
		assertEquals("Offices Directory", ((TextView) offices.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
		((TextView) offices.findViewById(R.id.sub_folder_filter)).setText("fin");
		// Typing fin narrows the list to a single entry, which the next clicks open.
		Wait.until("the filter", 5, () -> entries.getAdapter().getCount() == 1);
		SchoolJobs.until("the row", () -> entries.getChildCount() == 1);
		SchoolJobs.seen(entries.getChildAt(0).findViewById(R.id.title));
		entries.performItemClick(entries.getChildAt(0), 0, 0);
		// The one entry left is a profile page, opened with its id among the extras.
		assertTrue(HomeJobs.carries(HomeJobs.started(offices, ProfilePageActivity.class), "5c7062000000000000000002"));
		((TextView) offices.findViewById(R.id.sub_folder_filter)).setText("");
		// Clearing the filter brings back all four entries.
		Wait.until("the filter cleared", 5, () -> entries.getAdapter().getCount() == 4);
		SchoolJobs.until("the rows", () -> entries.getChildCount() == 4);
		// With the full list, the first row is the sub folder, marked by its directory view, and
		// it opens NodeDirectoryActivity.
		SchoolJobs.seen(entries.getChildAt(0).findViewById(R.id.directory));
		entries.performItemClick(entries.getChildAt(0), 0, 0);
		NodeDirectoryActivity residence = SignInJobs.open(HomeJobs.started(offices, NodeDirectoryActivity.class), NodeDirectoryActivity.class);
		RecyclerView nodes = residence.findViewById(R.id.recycler_view);
		SchoolJobs.until("the folder's nodes", () -> nodes.getChildCount() == 2);
		// rowOf climbs from the text view to the RecyclerView's direct child, so the tap lands on
		// the whole row.
		SchoolJobs.tap(HomeJobs.rowOf(nodes, HomeJobs.withText(nodes, "Housing Portal")));
		assertTrue(HomeJobs.carries(HomeJobs.started(residence, EmbeddedBrowserActivity.class), "https://campus.example/pages/housing"));
	}

	/** Protected nodes: the list's password is asked first; a wrong one is refused, the right one opens the list. */
	@Test
	public void aProtectedNodeAsksForItsPasswordAndRefusesAWrongOne() throws Exception {
		HomeActivity home = HomeJobs.home();
		MorePagesFragment more = HomeJobs.module(HomeJobs.pane(home, 2), InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		View grid = more.getView();
		SchoolJobs.until("the More entries", () -> HomeJobs.withText(grid, "Honors Society") != null);
		HomeJobs.tapEntry(grid, "Athletics Staff Calendar");
		// This entry is protected too: its tap must start the password screen.
		HomeJobs.started(home, PasswordProtectedActivity.class);
		HomeJobs.tapEntry(grid, "Honors Society");
		// The intent is kept so that the password screen's result can be handed back for it below.
		Intent ask = HomeJobs.started(home, PasswordProtectedActivity.class);
		PasswordProtectedActivity password = SignInJobs.open(ask, PasswordProtectedActivity.class);

		SignInJobs.type(password, R.id.password_edit_text, "oak");
		SignInJobs.tap(password, R.id.unlock_button);
		// A wrong password shows the refusal toast, and the screen stays open.
		Wait.until("the refusal", 10, () -> password.getString(R.string.password_protected_wrong).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(password.isFinishing());

		SignInJobs.type(password, R.id.password_edit_text, "laurel");
		SignInJobs.tap(password, R.id.unlock_button);
		// The right password finishes the screen with RESULT_OK.
		Wait.until("the unlock", 10, password::isFinishing);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(password).getResultCode());
		// Robolectric does not pass the result back by itself; it is delivered to home for the
		// original intent, after which home must open GroupDetailsActivity.
		Shadows.shadowOf(home).receiveResult(ask, Activity.RESULT_OK, Shadows.shadowOf(password).getResultIntent());
		HomeJobs.started(home, GroupDetailsActivity.class);

		// the stand-in keeps the list open for Dana
		for (Directory node : ApiBuilder.getInstance().obtainValvilorModuleService().getMoreModule(null).execute().body().getDirectoryList()) {
			// The More module is fetched with a synchronous Retrofit call, and the Honors Society
			// node is found by name.
			if ("Honors Society".equals(node.getName())) {
				// For that node, the fileable must report no password required.
				assertFalse(node.getFileable().requirePassword);
			}
		}
	}

	/** An empty Up Next: its message keeps to its size, so the Today pane's Campus Events card below it shows. */
	@Test
	public void anEmptyUpNextLeavesTheCampusEventsCardBelowInSight() throws Exception {
		// Eli has no event to come, so Up Next is empty.
		GroupJobs.signedInAs(GroupJobs.ELI); // no event to come
		HomeActivity home = HomeJobs.start();
		PaneFragment today = HomeJobs.pane(home, 0);
		View upNext = HomeJobs.module(today, InvolvModulesType.UP_NEXT_MODULES, ModuleUpNextFragment.class).getView();
		// The error text view appears only once Up Next has found nothing to show.
		SchoolJobs.until("the empty Up Next", () -> upNext.findViewById(R.id.error_text) != null);
		assertEquals(home.getString(R.string.no_up_next_event), SchoolJobs.seenText(upNext, R.id.error_text));
		// The Campus Events card in the same Today pane must still be reachable, and its View all
		// must open SchoolEventActivity.
		View events = HomeJobs.module(today, InvolvModulesType.UPCOMING_CAMPUS_EVENTS_MODULES, UpcomingCampusEventFragment.class).getView();
		SchoolJobs.tap(events.findViewById(R.id.view_all));
		HomeJobs.started(home, SchoolEventActivity.class);
	}

	/** Rule: a signed-in user whose school is unknown is sent to choose it when home comes up. */
	@Test
	public void aUserWithoutSchoolIsSentToChooseIt() throws Exception {
		// The user signed in earlier, but no school is set, and HomeActivity is built directly.
		SchoolJobs.signedInEarlier();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Intent next = HomeJobs.started(home, SchoolActivity.class);
		// carries checks that some extra of the intent equals Boolean true; which key holds it is
		// not checked.
		assertTrue(HomeJobs.carries(next, true));
	}
}
