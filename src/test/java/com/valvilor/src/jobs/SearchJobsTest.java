/*
 * Drives the search screen that a directory's search action opens, in Robolectric tests, and
 * checks what each tab lists. Each test starts with searchFromDirectory, feeds text through query,
 * and reads a tab's items through results. results finds the tab's fragment with page and its list
 * with adapter. query lets the typing pause pass on both the real clock and the main looper before
 * results reads anything. SignInJobs.settle is called after every test and inside results before
 * it reads the items.
 */
package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.GlobalSearchActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.ProfilePageActivity;
import com.valvilor.src.activities.SubFolderActivity;
import com.valvilor.src.models.core.UserProfile;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The profile directory and the global search, opened from a directory's search action. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
	/**
	 * Runs after every test, whether it passed or failed.
	 */
	@After
	public void callsFinish() throws ReflectiveOperationException {
		SignInJobs.settle();
	}

	/** A search text narrows the profiles; a profile page shows its fields and its call and email buttons work. */
	@Test
	public void profileDirectorySearchOpensAProfilePage() throws Exception {
		GlobalSearchActivity search = searchFromDirectory();
		// Tab index 4 is the one the pager shows when opened from the directory, so the first test
		// reads that tab's results.
		assertEquals(4, ((ViewPager) search.findViewById(R.id.view_pager)).getCurrentItem());
		query(search, "office");
		// Results are compared as the list's toString, so the order counts: "office" matches two
		// names and "registrar" matches one.
		assertEquals("[Offices Directory, Registrar's Office]", results(search, 4).toString());
		query(search, "registrar");
		assertEquals("[Registrar's Office]", results(search, 4).toString());

		RecyclerView rows = page(search, 4).getView().findViewById(R.id.recycler_view);
		// The row is found by its text, so the test waits until a row with that text is bound
		// before tapping it.
		SchoolJobs.until("the row", () -> HomeJobs.withText(rows, "Registrar's Office") != null);
		SchoolJobs.tap(HomeJobs.rowOf(rows, HomeJobs.withText(rows, "Registrar's Office")));
		// Tapping the row starts the profile page; HomeJobs.started gives the intent that was
		// started and SignInJobs.open brings that activity up from it.
		ProfilePageActivity profile = SignInJobs.open(HomeJobs.started(search, ProfilePageActivity.class), ProfilePageActivity.class);
		Wait.until("the profile page", 10, () -> "Registrar's Office".contentEquals(
				((TextView) profile.findViewById(R.id.title)).getText()));
		assertEquals("Records, transcripts and enrollment", ((TextView) profile.findViewById(R.id.sub_title)).getText().toString());

		SchoolJobs.tap(profile.findViewById(R.id.call));
		Intent dial = SignInJobs.lastScreen(profile);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The phone number is URL-encoded in the data string, so its leading plus sign reads as
		// %2B.
		assertEquals("tel:%2B18025550142", dial.getDataString());
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
		// Registers an activity that takes SENDTO intents for mailto with the shadow package
		// manager, so the email button has something to resolve; this must be done before the tap.
		Shadows.shadowOf(profile.getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
		sendTo.addCategory(Intent.CATEGORY_DEFAULT);
		sendTo.addDataScheme("mailto");
		Shadows.shadowOf(profile.getPackageManager()).addIntentFilterForActivity(mail, sendTo);
		SchoolJobs.tap(profile.findViewById(R.id.email));
		Intent email = SignInJobs.lastScreen(profile);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:registrar@northfield.edu", email.getDataString());
	}

	/** One query gives each tab the matching items of its kind; a query that matches nothing shows the empty view. */
	@Test
	public void oneQueryGivesEachTabItsMatches() throws Exception {
		GlobalSearchActivity search = searchFromDirectory();
		query(search, "hale");
		String[] expected = {"[Hale Hall open house, Hale Hall movie night]", "[Hale Hall Residents]", "[Hale Hall]",
				"[Hale Hall Guide]", "[Hale Hall Front Desk]", "[Finn Hale, Morgan Hale]", "[Hale Hall Events]", "[Hale Hall Move-in Guide]"};
		// Tabs 0 to 7 are read for the same query; expected[tab] holds that tab's names in result
		// order.
		for (int tab = 0; tab < expected.length; tab++) {
			// at once: a smooth scroll moves on only as frames are drawn, which they are not here
			((ViewPager) search.findViewById(R.id.view_pager)).setCurrentItem(tab, false);
			assertEquals("tab " + tab, expected[tab], results(search, tab).toString());
		}

		// A query that matches nothing; tab 7 must then show its error view over an empty adapter.
		query(search, "zzqx");
		Fragment guides = page(search, 7);
		Wait.until("the empty view", 10, () -> guides.getView().findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
		assertEquals(0, adapter(guides).getItemCount());
		assertEquals(search.getString(R.string.no_results), SchoolJobs.seenText(guides.getView(), R.id.error_text));
	}

	/** Dana signs in, opens the offices directory and taps its search action. */
	private static GlobalSearchActivity searchFromDirectory() throws Exception {
		HomeActivity home = HomeJobs.home();
		SubFolderActivity.start(home, "5c7061000000000000000001", null, null, true);
		SubFolderActivity directory = SignInJobs.open(HomeJobs.started(home, SubFolderActivity.class), SubFolderActivity.class);
		// The search action is fired through the shadow's menu click, as a toolbar tap would fire
		// it.
		Shadows.shadowOf(directory).clickMenuItem(R.id.action_search);
		return SignInJobs.open(HomeJobs.started(directory, GlobalSearchActivity.class), GlobalSearchActivity.class);
	}

	/** Types into the search field; the query goes out once typing has paused for 300 ms. */
	private static void query(GlobalSearchActivity search, String text) throws InterruptedException {
		Wait.until("the search field", 5, () -> search.findViewById(R.id.edittext) != null);
		TextView field = SchoolJobs.seen(search.findViewById(R.id.edittext));
		// The field must be wider than half the window, for example wider than 540 px when the
		// decor view is 1080 px wide.
		assertTrue("the field's width", field.getWidth() > search.getWindow().getDecorView().getWidth() / 2);
		field.setText(text);
		// Both clocks move 350 ms, which is past the 300 ms pause: the sleep moves real time and
		// the idle runs the main looper's tasks that are due within that span.
		Thread.sleep(350);
		ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
	}

	private static Fragment page(GlobalSearchActivity search, int tab) {
		ViewPager pager = search.findViewById(R.id.view_pager);
		// The pager's fragments are looked up by the tag "android:switcher:<pager id>:<position>",
		// so tab 4 is the fragment tagged with the pager's id and then 4.
		Wait.until("tab " + tab, 10, () -> search.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab) != null);
		return search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab);
	}

	private static PaginatedAdapter<?, ?> adapter(Fragment page) {
		// The cast relies on the page's list using a PaginatedAdapter; getAdapter returns null
		// until an adapter is set, and results checks for that.
		return (PaginatedAdapter<?, ?>) ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter();
	}

	/** The names of the tab's results once its search has answered. */
	private static List<String> results(GlobalSearchActivity search, int tab) throws Exception {
		Fragment page = page(search, tab);
		// Waits for a view, an adapter and at least one item, so a tab that never gets results
		// fails here instead of comparing an empty list.
		Wait.until("results of tab " + tab, 10, () -> page.getView() != null && adapter(page) != null
				&& !adapter(page).getAllItems().isEmpty());
		// Settles after the first items appear and before they are read, so the list compared is
		// the one left once pending calls end.
		SignInJobs.settle();
		List<String> names = new ArrayList<>();
		for (Object item : adapter(page).getAllItems()) {
			// getName is called by reflection because each tab holds a different item type; an
			// item without a public getName throws NoSuchMethodException.
			Object name = item.getClass().getMethod("getName").invoke(item);
			// A UserProfile's name is an object, so its full name is used; other names go through
			// String.valueOf, which gives "null" for a null name.
			names.add(item instanceof UserProfile ? ((UserProfile) item).getName().getFullName() : String.valueOf(name));
		}
		return names;
	}
}
