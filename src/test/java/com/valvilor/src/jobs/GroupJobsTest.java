package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.GlobalSearchActivity;
import com.valvilor.src.activities.GroupPaneActivity;
import com.valvilor.src.ui.fragments.campusPane.OthersGroupsFragment;
import com.valvilor.src.ui.fragments.campusPane.YourGroupsFragment;
import com.valvilor.src.ui.fragments.search.GroupsSearchFragment;
import com.valvilor.src.utils.InvolvModulesType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Jobs 32-34: find and browse groups; view, join and leave a group; create a student group; their rules. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	/** Job 32: the user's groups and the others' groups show in their modules; paging loads more. */
	@Test
	public void groupsPaneShowsYourGroupsAndOthersGroups() throws Exception {
		SchoolJobs.signedInEarlier();
		GroupPaneActivity pane = GroupJobs.groupsPane();
		YourGroupsFragment your = GroupJobs.module(pane, InvolvModulesType.YOUR_GROUPS_MODULES);
		assertEquals(Arrays.asList("Chess Club", "Film Society", "Robotics Society"), GroupJobs.names(your));
		OthersGroupsFragment popular = GroupJobs.module(pane, InvolvModulesType.POPULAR_GROUPS_MODULES);
		assertEquals("Outdoor Adventure Club", GroupJobs.names(popular).get(0));
		OthersGroupsFragment friends = GroupJobs.module(pane, InvolvModulesType.FRIENDS_GROUPS_MODULES);
		assertEquals("Volunteer Corps", GroupJobs.names(friends).get(0));
		OthersGroupsFragment all = GroupJobs.module(pane, InvolvModulesType.ALL_GROUPS_MODULES);
		assertEquals(5, GroupJobs.names(all).size());
		RecyclerView rows = all.getView().findViewById(R.id.recycler_view);
		rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
		Wait.until("the second page", 10, () -> GroupJobs.names(all).size() == 10);
		assertTrue(GroupJobs.names(all).contains("Volunteer Corps"));
	}

	/** Job 32: a search text typed on the groups search narrows the list; the first page is all groups. */
	@Test
	public void searchTextNarrowsTheGroups() throws Exception {
		SchoolJobs.signedInEarlier();
		GroupPaneActivity pane = GroupJobs.groupsPane();
		SchoolJobs.tap(pane.findViewById(R.id.search_icon));
		GlobalSearchActivity search = GroupJobs.next(pane, GlobalSearchActivity.class);
		GroupsSearchFragment groups = GroupJobs.fragment(search, GroupsSearchFragment.class);
		Wait.until("the first page", 10, () -> GroupJobs.names(groups).size() == 5);
		((TextView) search.findViewById(R.id.edittext)).setText("club");
		SchoolJobs.until("the groups of the search", () -> GroupJobs.names(groups).size() == 3);
		assertEquals(Arrays.asList("Astronomy Club", "Chess Club", "Outdoor Adventure Club"), GroupJobs.names(groups));
	}
}
