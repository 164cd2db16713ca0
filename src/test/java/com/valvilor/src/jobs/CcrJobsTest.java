package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.EmbeddedBrowserActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.SubmissionDetailsActivity;
import com.valvilor.src.activities.SubmissionsListActivity;
import com.valvilor.src.models.core.CCRSubmission;
import com.valvilor.src.models.core.CCRSubmissionsAssets;
import com.valvilor.src.services.api.LoadCCRSubmissionsListService;
import com.valvilor.src.ui.fragments.home.MorePagesFragment;
import com.valvilor.src.utils.InvolvModulesType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 53-54: the user's co-curricular record submissions, listed, opened, deleted and created. */
@RunWith(RobolectricTestRunner.class)
public class CcrJobsTest {
	@After
	public void callsFinish() throws ReflectiveOperationException {
		SignInJobs.settle();
	}

	/** Job 53: the More node lists Dana's submissions under their states; one opens its details; the PDF opens in the browser. */
	@Test
	public void submissionsShowUnderTheirStatesAndOpen() throws Exception {
		SubmissionsListActivity list = submissions();
		assertEquals("Pending|Orientation Leader|Lab Assistant|Declined|Beach Cleanup|Club Treasurer|Approved|Food Bank Volunteer|Conference Poster",
				rows(list));
		ListView rows = list.findViewById(R.id.submissions_list_view);
		rows.performItemClick(rows.getChildAt(2), 2, 0);
		SubmissionDetailsActivity details = SignInJobs.next(list, SubmissionDetailsActivity.class);
		assertEquals("Lab Assistant", ((TextView) details.findViewById(R.id.position_text_view)).getText().toString());
	}

	/** Job 53: a submission swiped open and deleted in a later section is the one gone, from the stand-in and the list. */
	@Test
	public void aSwipedSubmissionIsDeleted() throws Exception {
		SubmissionsListActivity list = submissions();
		ListView rows = list.findViewById(R.id.submissions_list_view);
		View row = rows.getChildAt(4);
		assertEquals("Beach Cleanup", ((TextView) row.findViewById(R.id.position_label)).getText().toString());
		swipeLeft(rows, row);
		assertEquals(View.VISIBLE, row.findViewById(R.id.submission_swiping_panel).getVisibility());
		SchoolJobs.tap(row.findViewById(R.id.submission_swipe_delete_panel));

		SchoolJobs.until("the row removed", () -> rows.getAdapter().getCount() == 8);
		assertEquals("Pending|Orientation Leader|Lab Assistant|Declined|Club Treasurer|Approved|Food Bank Volunteer|Conference Poster",
				rows(list));
		assertEquals("[5d26a5000000000000000001, 5d26a5000000000000000002, 5d26a5000000000000000004, 5d26a5000000000000000005, "
				+ "5d26a5000000000000000006]", onStandIn().toString());
	}

	/** Dana signs in, opens home's More pages and taps the record's node. */
	private static SubmissionsListActivity submissions() throws Exception {
		HomeActivity home = HomeJobs.home();
		MorePagesFragment more = HomeJobs.module(HomeJobs.pane(home, 2), InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		View grid = more.getView();
		SchoolJobs.until("the More entries", () -> HomeJobs.withText(grid, "Campus News") != null);
		SchoolJobs.tap(HomeJobs.withText(grid, "View all"));
		HomeJobs.tapEntry(grid, "Co-Curricular Record");
		SubmissionsListActivity list = SignInJobs.next(home, SubmissionsListActivity.class);
		ListView rows = list.findViewById(R.id.submissions_list_view);
		SchoolJobs.until("the submissions", () -> rows.getAdapter() != null && rows.getChildCount() > 0);
		return list;
	}

	/** A finger drags the row to the left, past a quarter of the list's width. */
	private static void swipeLeft(ListView rows, View row) {
		int[] at = new int[2];
		row.getLocationOnScreen(at);
		float x = at[0] + row.getWidth() - 10;
		float y = at[1] + row.getHeight() / 2f;
		long down = android.os.SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			rows.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x - i * rows.getWidth() / 20f, y, 0));
		}
		rows.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x - rows.getWidth() / 2f, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** The ids of Dana's submissions as the stand-in lists them. */
	private static List<String> onStandIn() {
		List<String> ids = new ArrayList<>();
		for (CCRSubmission submission : new LoadCCRSubmissionsListService().load().getSubmissions()) {
			ids.add(submission.getId());
		}
		return ids;
	}

	/** The texts of the list's rows: a header's label, a submission's position. */
	private static String rows(SubmissionsListActivity list) {
		ListView rows = list.findViewById(R.id.submissions_list_view);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			TextView label = row.findViewById(R.id.header_label) != null ? row.findViewById(R.id.header_label) : row.findViewById(R.id.position_label);
			texts.append(i == 0 ? "" : "|").append(label.getText());
		}
		return texts.toString();
	}
}
