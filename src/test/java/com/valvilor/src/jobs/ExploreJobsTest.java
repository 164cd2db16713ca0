/*
 * Robolectric tests that reach the Explore screen through the home screen's More pane. They read
 * building names out of its RecyclerView with ExploreJobs.items, then follow taps into building
 * details, floor details, the interior maps and the attachment viewer. The helpers explore, rows
 * and names are shared by the tests. rows looks the list up again on every call, and names turns a
 * missing list into an empty one, so polling conditions can run before or while the list is
 * rebuilt. The @After method runs SignInJobs.settle once each test ends.
 */
package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.activities.AttachmentViewerActivity;
import com.valvilor.src.activities.BuildingDetailsActivity;
import com.valvilor.src.activities.ExploreActivity;
import com.valvilor.src.activities.FloorDetailsActivity;
import com.valvilor.src.activities.GlobalSearchActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.InteriorMapsActivity;
import com.valvilor.src.activities.SubFolderActivity;
import com.valvilor.src.ui.fragments.FragmentExploreFilter;
import com.valvilor.src.ui.fragments.InteriorMapsFragment;
import com.valvilor.src.ui.fragments.home.ExploreFragment;
import com.valvilor.src.ui.fragments.home.MorePagesFragment;
import com.valvilor.src.utils.InvolvModulesType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The campus map's buildings, narrowed by the filter and the search; a building's hours, floors and events. */
@RunWith(RobolectricTestRunner.class)
public class ExploreJobsTest {
	/**
	 * JUnit runs this after every test, even one whose assertion failed part way, so settle is
	 * reached in each case.
	 */
	@After
	public void callsFinish() throws ReflectiveOperationException {
		SignInJobs.settle();
	}

	/**
	 * "Explore" lists the campus buildings nearest the campus first; the device's fix
	 * measures them from the user instead; a building shows the events held there.
	 */
	@Test
	public void campusMapListsTheBuildingsAndABuildingsEvents() throws Exception {
		ExploreActivity explore = explore();
		RecyclerView rows = rows(explore);
		// The list fills after the screen opens, so the test polls until at least one name is read
		// before it asserts the full order.
		SchoolJobs.until("the buildings", () -> !names(rows).isEmpty());
		assertEquals("[Ashford Library, Corbin Science Building, Dunmore Student Union]", names(rows).toString());
		// a building's row shows its name, and no search field of its own
		assertEquals("Ashford Library", SchoolJobs.seenText(row(rows, "Ashford Library"), R.id.nameTv));
		// findViewById searches the row and all its descendants, so the null result means no view
		// with the search field id sits anywhere in the row's layout.
		assertNull(row(rows, "Ashford Library").findViewById(R.id.searchField));

		// The permission, the enabled GPS provider and the last known fix are all placed on
		// Robolectric's shadows before the icon is tapped, so the fix is ready whichever of them
		// the screen consults.
		Shadows.shadowOf(explore.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) explore.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(44.4781);
		fix.setLongitude(-73.2150);
		// The fix is stamped with the current time rather than left at its default of zero.
		fix.setTime(System.currentTimeMillis());
		Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Shadows.shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		SchoolJobs.tap(explore.findViewById(R.id.my_location_icon));
		// The order changes only after the screen handles the tap, so the test polls for the new
		// order instead of reading it at once.
		SchoolJobs.until("the union first", () -> names(rows).toString()
				.equals("[Dunmore Student Union, Ashford Library, Corbin Science Building]"));
		// Expecting the union's distance to print as zero to two decimals in miles means the fix
		// must lie at, or right next to, the coordinates stored for the union.
		assertEquals("0.00mi", ((TextView) row(rows, "Dunmore Student Union").findViewById(R.id.distanceTv)).getText().toString());

		// row scrolls the building's row into view before returning it, so the tap lands on a
		// laid-out view.
		SchoolJobs.tap(row(rows, "Corbin Science Building"));
		BuildingDetailsActivity details = SignInJobs.next(explore, BuildingDetailsActivity.class);
		RecyclerView events = details.findViewById(R.id.events_list);
		// The events arrive after the details screen opens, so the test waits for exactly one
		// event row before reading its text.
		SchoolJobs.until("its events", () -> ExploreJobs.items(events, R.id.event_name).size() == 1);
		assertEquals("[Robotics demo day]", ExploreJobs.items(events, R.id.event_name).toString());
	}

	/** A tag of the filter, then the search, narrow the buildings; leaving the search keeps the tag. */
	@Test
	public void filterTagAndSearchNarrowTheBuildings() throws Exception {
		ExploreActivity explore = explore();
		// All three buildings must be listed before the filter opens; otherwise the narrowed
		// result could not be told apart from a list that is still loading.
		SchoolJobs.until("the buildings", () -> names(rows(explore)).size() == 3);
		SchoolJobs.tap(explore.findViewById(R.id.filter_view));
		// The filter fragment is found by the tag made from its class name.
		FragmentExploreFilter filter = (FragmentExploreFilter) explore.getSupportFragmentManager()
				.findFragmentByTag(FragmentExploreFilter.class.getName());
		ViewGroup tags = filter.getView().findViewById(R.id.tagView);
		// The tags load after the filter opens, so the test waits until all five tag views are
		// present.
		SchoolJobs.until("the tags", () -> tags.getChildCount() == 5);
		SchoolJobs.tap(HomeJobs.withText(tags, "Study"));
		SchoolJobs.tap(filter.getView().findViewById(R.id.apply));
		// Both checks allow for the list being rebuilt after Apply. The activity must show a
		// recycler_view again, and while the fragment has no view, rows returns null and names
		// returns an empty list.
		SchoolJobs.until("the tagged buildings", () -> explore.findViewById(R.id.recycler_view) != null
				&& names(rows(explore)).toString().equals("[Ashford Library, Corbin Science Building]"));

		SchoolJobs.tap(explore.findViewById(R.id.search));
		((TextView) explore.findViewById(R.id.edittext_search)).setText("corb");
		// This advances the paused main looper by 600 ms, so any search the screen posts with a
		// delay after the text changes gets to run.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		SchoolJobs.until("the found building", () -> names(rows(explore)).toString().equals("[Corbin Science Building]"));
		SchoolJobs.tap(explore.findViewById(R.id.back_arrow));
		// Two names means only the two buildings with the Study tag remain, as before the search
		// was opened.
		SchoolJobs.until("the tag alone", () -> names(rows(explore)).size() == 2);
	}

	/**
	 * The search's buildings tab finds a building by name; its details show its own hours
	 * and floors; a floor opens its plan, and the floor maps list the plans, one of which opens in
	 * the attachment viewer.
	 */
	@Test
	public void buildingSearchOpensHoursFloorsAndPlans() throws Exception {
		HomeActivity home = HomeJobs.home();
		// Pane 2 of the home screen holds the More module, and its entries arrive asynchronously,
		// hence the wait on the next line.
		MorePagesFragment more = HomeJobs.module(HomeJobs.pane(home, 2), InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		SchoolJobs.until("the More entries", () -> HomeJobs.withText(more.getView(), "Offices Directory") != null);
		HomeJobs.tapEntry(more.getView(), "Offices Directory");
		SubFolderActivity directory = SignInJobs.open(HomeJobs.started(home, SubFolderActivity.class), SubFolderActivity.class);
		// The search is opened through the options menu's search item on the directory screen
		// rather than by a view tap.
		Shadows.shadowOf(directory).clickMenuItem(R.id.action_search);
		GlobalSearchActivity search = SignInJobs.open(HomeJobs.started(directory, GlobalSearchActivity.class), GlobalSearchActivity.class);
		SchoolJobs.until("the search field", () -> search.findViewById(R.id.edittext) != null);
		((TextView) search.findViewById(R.id.edittext)).setText("ashford");
		// The real sleep and the looper idle of the same length together cover a delay timed on
		// another thread and one posted to the main looper.
		Thread.sleep(350);
		ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
		ViewPager pager = search.findViewById(R.id.view_pager);
		// Passing false switches to the third tab without a scroll animation.
		pager.setCurrentItem(2, false);
		// FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
		// so this finds the page at position 2 once it exists.
		SchoolJobs.until("the buildings tab", () -> search.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":2") != null);
		View tab = search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":2").getView();
		SchoolJobs.until("the building found", () -> HomeJobs.withText(tab, "Ashford Library") != null);
		RecyclerView found = tab.findViewById(R.id.recycler_view);
		SchoolJobs.tap(HomeJobs.rowOf(found, HomeJobs.withText(tab, "Ashford Library")));

		BuildingDetailsActivity details = SignInJobs.next(search, BuildingDetailsActivity.class);
		RecyclerView hours = details.findViewById(R.id.open_hours_list);
		// Three day names but four time texts means one row holds two views with the time id;
		// items collects every non-empty one, row by row, into one flat list.
		assertEquals("[Monday, Saturday, Sunday]", ExploreJobs.items(hours, R.id.name_tv).toString());
		// The all-day and closed entries are read from the app's string resources, so the
		// assertion follows the app's own wording.
		assertEquals("[07:30 AM - 12:00 PM, 01:00 PM - 11:00 PM, " + details.getString(R.string.all_day) + ", "
				+ details.getString(R.string.building_closed) + "]", ExploreJobs.items(hours, R.id.time).toString());
		ViewGroup floors = details.findViewById(R.id.floors_list);
		// floors_list is read as a plain ViewGroup, so its three children are all present and
		// texts walks them depth first without scrolling.
		SchoolJobs.until("its floors", () -> floors.getChildCount() == 3);
		assertEquals("[Ground floor, Second floor, Map room]", ExploreJobs.texts(floors, R.id.title).toString());

		SchoolJobs.tap(HomeJobs.rowOf(floors, HomeJobs.withText(floors, "Second floor")));
		FloorDetailsActivity floor = SignInJobs.next(details, FloorDetailsActivity.class);
		WebView plan = floor.findViewById(R.id.image_panel);
		// The plan is loaded into the WebView as data, and that data must embed the second floor's
		// image address.
		assertTrue(Shadows.shadowOf(plan).getLastLoadData().data.contains("https://campusapp.example/floors/ashford-second.png"));

		SchoolJobs.tap(details.findViewById(R.id.floor_maps_button));
		Intent maps = HomeJobs.started(details, InteriorMapsActivity.class);
		InteriorMapsActivity plans = SignInJobs.open(maps, InteriorMapsActivity.class);
		// Only two plans are listed, so the Map room floor shown on the details screen has no
		// entry here.
		assertEquals("[Ground floor, Second floor]", ExploreJobs.texts(plans.findViewById(R.id.main_panel), R.id.text).toString());
		// a plan is loaded and shown in the attachment viewer
		ListView list = GroupJobs.fragment(plans, InteriorMapsFragment.class).getListView();
		SchoolJobs.fingerHigh(SchoolJobs.seen(list.getChildAt(1).findViewById(R.id.text)));
		// With a null view, position 1 and that position's id, performItemClick runs the list's
		// item click listener as a tap on the second plan would.
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		AttachmentViewerActivity viewer = SignInJobs.next(plans, AttachmentViewerActivity.class);
		// The first child of the viewer's content frame is taken as the WebView; its last URL must
		// be a local png file.
		String shown = Shadows.shadowOf((WebView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
		assertTrue(shown, shown.startsWith("file://") && shown.endsWith(".png"));
	}

	/** Dana signs in and taps "Explore" among the More pages. */
	private static ExploreActivity explore() throws Exception {
		HomeActivity home = HomeJobs.home();
		MorePagesFragment more = HomeJobs.module(HomeJobs.pane(home, 2), InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		SchoolJobs.until("the More entries", () -> HomeJobs.withText(more.getView(), "Explore") != null);
		// The parent of the View all text is tapped, because the click target is the view around
		// the text.
		SchoolJobs.tap((View) HomeJobs.withText(more.getView(), "View all").getParent());
		HomeJobs.tapEntry(more.getView(), "Explore");
		// SignInJobs.open builds the ExploreActivity from the intent the home screen started.
		return SignInJobs.open(HomeJobs.started(home, ExploreActivity.class), ExploreActivity.class);
	}

	private static RecyclerView rows(ExploreActivity explore) {
		// This returns null while the fragment has no view. Callers call it again on every poll,
		// so a rebuilt list is picked up.
		ExploreFragment map = (ExploreFragment) explore.getSupportFragmentManager().findFragmentByTag(ExploreFragment.class.getName());
		return map.getView() == null ? null : map.getView().findViewById(R.id.recycler_view);
	}

	/** The building names the list holds, in order. */
	private static List<String> names(RecyclerView rows) {
		// A null list yields an empty list, so polling conditions read it as not loaded yet
		// instead of failing.
		return rows == null ? new ArrayList<>() : ExploreJobs.items(rows, R.id.nameTv);
	}



	/** The row of that building, scrolled into view. */
	private static View row(RecyclerView rows, String name) {
		// ExploreJobs.row throws an AssertionError when no row shows that name.
		return ExploreJobs.row(rows, R.id.nameTv, name);
	}

}
