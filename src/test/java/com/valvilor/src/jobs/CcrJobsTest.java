/*
 * Robolectric tests that drive the co-curricular record screens end to end and check both the
 * rendered list and what LoadCCRSubmissionsListService.load() returns. Each test reaches the
 * submissions list through submissions(), then works the list rows, the swipe-to-delete panel or
 * the creation form. The form helpers tap a cell, open the picker activity that the tap asked for,
 * and hand its result back with receiveResult, so the form sees the choice as if the picker had
 * returned. The rows helper flattens the adapter into one pipe-joined string of header labels and
 * position labels, so an ordering check is a single string comparison. SignInJobs.settle runs
 * after every test.
 */
package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.CategoriesListActivity;
import com.valvilor.src.activities.CompetenciesListActivity;
import com.valvilor.src.activities.CreateNewSubmissionActivity;
import com.valvilor.src.activities.EmbeddedBrowserActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.PositionsListActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The user's co-curricular record submissions, listed, opened, deleted and created. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn (the bar's title)
public class CcrJobsTest {
	/**
	 * Runs after each test, pass or fail, so every test's teardown goes through SignInJobs.settle.
	 */
	@After
	public void callsFinish() throws ReflectiveOperationException {
		SignInJobs.settle();
	}

	/**
	 * The More node lists Dana's submissions under their states; one opens its details; the
	 * record PDF (shared as its file) and the instructions open in the browser.
	 */
	@Test
	public void submissionsShowUnderTheirStatesAndOpen() throws Exception {
		// Rows come in sections: each state header is followed by that state's submissions, so
		// Pending holds two rows, Declined two and Approved two.
		SubmissionsListActivity list = submissions();
		assertEquals("Pending|Orientation Leader|Lab Assistant|Declined|Beach Cleanup|Club Treasurer|Approved|Food Bank Volunteer|Conference Poster",
				rows(list));
		// each state's header reads on the state's colour
		ListView all = list.findViewById(R.id.submissions_list_view);
		// getView(i, null, all) inflates a fresh row for every adapter position, including rows
		// off screen that getChildAt would not reach.
		for (int i = 0; i < all.getAdapter().getCount(); i++) {
			View row = all.getAdapter().getView(i, null, all);
			if (row.findViewById(R.id.header_label) != null) {
				// A header row is one that has header_label; its background must be a
				// ColorDrawable, because any other drawable type makes this cast throw and fails
				// the test.
				assertTrue(SchoolJobs.readable(((TextView) row.findViewById(R.id.header_label)).getCurrentTextColor(),
						((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor()));
			}
		}
		View bar = list.getSupportActionBar().getCustomView();
		TextView title = SchoolJobs.seen(bar.findViewById(R.id.title));
		// The title is checked against the header colour resource, the colour the bar is drawn on.
		assertTrue(SchoolJobs.readable(title.getCurrentTextColor(), list.getResources().getColor(R.color.valvilor_new_app_header)));
		// the title reads whole beside Back, Instructions and Record PDF
		assertEquals(0, title.getLayout().getEllipsisCount(title.getLineCount() - 1));
		// The PDF action should start EmbeddedBrowserActivity from the list with the record's
		// address in the intent.
		SchoolJobs.tap(bar.findViewById(R.id.actionbar_pdf_ccr));
		Intent record = HomeJobs.started(list, EmbeddedBrowserActivity.class);
		assertTrue(HomeJobs.carries(record, "https://campus.example/ccr/record.pdf"));
		// the record is shared as its file
		Intent send = LinkJobs.share(SignInJobs.open(record, EmbeddedBrowserActivity.class));
		assertTrue(LinkJobs.read(send.getParcelableExtra(Intent.EXTRA_STREAM)).contains("Northfield University Co-Curricular Record"));
		SchoolJobs.tap(bar.findViewById(R.id.actionbar_instruction_ccr));
		assertTrue(HomeJobs.carries(HomeJobs.started(list, EmbeddedBrowserActivity.class), "https://campus.example/ccr/instructions"));
		// getChildAt(2) is the third laid-out row (Pending header, Orientation Leader, Lab
		// Assistant); child index and adapter position 2 agree only while the list is scrolled to
		// its top.
		ListView rows = list.findViewById(R.id.submissions_list_view);
		SchoolJobs.seen(rows.getChildAt(2).findViewById(R.id.position_label));
		rows.performItemClick(rows.getChildAt(2), 2, 0);
		SubmissionDetailsActivity details = SignInJobs.next(list, SubmissionDetailsActivity.class);
		assertEquals("Lab Assistant", ((TextView) details.findViewById(R.id.position_text_view)).getText().toString());
	}

	/**
	 * A submission swiped open and deleted in a later section is the one gone, from the
	 * stand-in and the list; a row of the section after it then opens its own submission.
	 */
	@Test
	public void aSwipedSubmissionIsDeleted() throws Exception {
		SubmissionsListActivity list = submissions();
		ListView rows = list.findViewById(R.id.submissions_list_view);
		// The row is found by its text, not by its index, so it stays the right row if the order
		// of other rows changes.
		View row = HomeJobs.rowOf(rows, HomeJobs.withText(rows, "Beach Cleanup"));
		swipeLeft(rows, row);
		// A completed swipe shows the swiping panel that holds the delete action.
		assertEquals(View.VISIBLE, row.findViewById(R.id.submission_swiping_panel).getVisibility());
		View delete = row.findViewById(R.id.submission_swipe_delete_panel);
		assertEquals("Delete", ((TextView) SchoolJobs.seen(((android.view.ViewGroup) delete).getChildAt(0))).getText().toString());
		SchoolJobs.tap(delete);

		// The count is read right after the tap, and the wait ends once it is exactly one lower.
		int count = rows.getAdapter().getCount();
		SchoolJobs.until("the row removed", () -> rows.getAdapter().getCount() == count - 1);
		// The first argument prints the actual rows when the match fails; the pattern needs Beach
		// Cleanup gone, leaving Club Treasurer directly after the Declined header, and accepts
		// anything after Approved.
		assertTrue(rows(list), rows(list).matches("Pending\\|Orientation Leader\\|Lab Assistant\\|.*Declined\\|Club Treasurer\\|Approved\\|.*"));
		// One id must be gone from the loaded submissions and its neighbour must still be there,
		// so exactly the swiped submission was deleted.
		assertFalse(onStandIn().contains("5d26a5000000000000000003"));
		assertTrue(onStandIn().contains("5d26a5000000000000000002"));

		View poster = HomeJobs.rowOf(rows, HomeJobs.withText(rows, "Conference Poster"));
		SchoolJobs.seen(poster.findViewById(R.id.position_label));
		// getPositionForView returns the row's current adapter position, so the click uses the
		// positions as they are after the removal.
		rows.performItemClick(poster, rows.getPositionForView(poster), 0);
		SubmissionDetailsActivity details = SignInJobs.next(list, SubmissionDetailsActivity.class);
		assertEquals("Conference Poster", ((TextView) details.findViewById(R.id.position_text_view)).getText().toString());
	}

	/**
	 * The "+" form takes a category, its position (with its supervisor), competencies and
	 * dates; the stand-in stores the submission and the list shows it as pending.
	 */
	@Test
	public void aNewSubmissionIsStoredAndShownAsPending() throws Exception {
		SubmissionsListActivity list = submissions();
		CreateNewSubmissionActivity create = form(list);
		choose(create, R.id.category_cell, CategoriesListActivity.class, "Student Leadership");
		choose(create, R.id.position_cell, PositionsListActivity.class, "Orientation Leader");
		TextView described = create.findViewById(R.id.description_edit_text);
		// The chosen position supplies the description, so the field is disabled, and its text
		// must still be readable against white.
		assertTrue("the position's description, locked, reads", !described.isEnabled() && SchoolJobs.readable(described.getCurrentTextColor(), 0xFFFFFFFF));
		assertEquals("Grace Okafor", SchoolJobs.text(create, R.id.chosen_supervisor_text_view));
		// The supervisor and hours cells are filled from the chosen position, not by the user.
		assertEquals("40", SchoolJobs.text(create, R.id.chosen_hours_text_view));
		choose(create, R.id.competencies_cell, CompetenciesListActivity.class, "Leadership", "Communication");
		// DatePicker months count from 0, so month 7 is August and the stored start date reads
		// 2026-08-18; month 8 on the next line gives 2026-09-04.
		date(create, R.id.start_date_cell, 2026, 7, 18);
		date(create, R.id.end_date_cell, 2026, 8, 4);
		SchoolJobs.tap(create.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_done_button));

		// The form finishes itself once the service has accepted the submission.
		Wait.until("the form sent", 10, create::isFinishing);
		// The list is handed an OK result from the form, and it answers by starting a fresh
		// SubmissionsListActivity, which the next line picks up.
		Shadows.shadowOf(list).receiveResult(new Intent(list, CreateNewSubmissionActivity.class), Activity.RESULT_OK, null);
		SubmissionsListActivity again = SignInJobs.next(list, SubmissionsListActivity.class);
		ListView rows = again.findViewById(R.id.submissions_list_view);
		SchoolJobs.until("the submissions", () -> rows.getAdapter() != null && rows.getChildCount() > 0);
		// The new Orientation Leader row is expected last in the Pending section, after the two
		// submissions already there.
		assertTrue(rows(again), rows(again).startsWith("Pending|Orientation Leader|Lab Assistant|Orientation Leader|Declined|"));
		List<CCRSubmission> submissions = new LoadCCRSubmissionsListService().load().getSubmissions();
		// The newly stored submission is expected to be the last one the service returns.
		CCRSubmission stored = submissions.get(submissions.size() - 1);
		assertEquals(CCRSubmission.SubmissionStatus.pending, stored.getSubmissionStatus());
		assertEquals("Student Leadership", stored.getCategory().getName());
		assertEquals("Grace Okafor", stored.getSupervisor().getName());
		assertEquals("Leadership,Communication", stored.getCompetencies().get(0).getName() + "," + stored.getCompetencies().get(1).getName());
		assertEquals("2026-08-18 2026-09-04", stored.getFromDate() + " " + stored.getToDate());
		assertEquals("Guided new students through orientation week.", stored.getDescription());
	}

	/**
	 * Rules: a form without the competencies the school has, or (for a position without
	 * its own) a description, is refused and nothing is stored.
	 */
	@Test
	public void aFormMissingWhatItNeedsIsRefused() throws Exception {
		CreateNewSubmissionActivity create = form(submissions());
		// The count before any submit, used at the end to prove no attempt stored anything.
		int stored = onStandIn().size();
		choose(create, R.id.category_cell, CategoriesListActivity.class, "Student Leadership");
		// This position leaves the description for the user to write, so here the description is
		// required.
		choose(create, R.id.position_cell, PositionsListActivity.class, "Residence Council Chair");
		date(create, R.id.start_date_cell, 2026, 0, 10);
		date(create, R.id.end_date_cell, 2026, 4, 1);
		((TextView) create.findViewById(R.id.description_edit_text)).setText("Chaired the council.");
		// The message is read from resources, so the checks follow any change to its wording.
		String refused = create.getString(R.string.create_new_submission_validation_error_message);
		SchoolJobs.tap(create.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_done_button));
		assertEquals(refused, ShadowToast.getTextOfLatestToast());

		choose(create, R.id.competencies_cell, CompetenciesListActivity.class, "Teamwork");
		((TextView) create.findViewById(R.id.description_edit_text)).setText("");
		// Clearing the toast record makes the next check see the second tap's toast, not the one
		// left by the first refusal.
		ShadowToast.reset();
		SchoolJobs.tap(create.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_done_button));
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		// A refused form stays open.
		assertFalse(create.isFinishing());
		assertEquals(stored, onStandIn().size());
	}

	/** The list's "+" opens the form, which shows its category cell once the categories came. */
	private static CreateNewSubmissionActivity form(SubmissionsListActivity list) {
		// The list's "+" only asks for the form; the form is built below from the intent that tap
		// produced.
		SchoolJobs.tap(list.findViewById(R.id.submit_button));
		// the user steps away while the categories load, and comes back
		CreateNewSubmissionActivity create = Robolectric.buildActivity(CreateNewSubmissionActivity.class,
				SignInJobs.nextIntent(list, CreateNewSubmissionActivity.class)).setup().pause().stop().restart().resume().get();
		Wait.until("the categories", 10, () -> create.findViewById(R.id.category_cell).getVisibility() == View.VISIBLE);
		return create;
	}

	/** Taps the form's cell, picks the rows of those names in the list it opens, taps done and hands the choice back. */
	private static void choose(CreateNewSubmissionActivity create, int cell, Class<? extends Activity> type, String... names) {
		SchoolJobs.tap(create.findViewById(cell));
		// The intent is kept so that the result can be handed back against the same request.
		Intent asked = SignInJobs.nextIntent(create, type);
		Activity picker = SignInJobs.open(asked, type);
		ListView values = picker.findViewById(R.id.selection_values_list_view);
		// The picker loads its values asynchronously, so rows are tapped only after the adapter
		// has children.
		SchoolJobs.until("the values", () -> values.getAdapter() != null && values.getChildCount() > 0);
		for (String name : names) {
			SchoolJobs.tap(HomeJobs.rowOf(values, HomeJobs.withText(values, name)));
		}
		View bar = ((AppCompatActivity) picker).getSupportActionBar().getCustomView();
		// The done button must be visible with the done text before it is tapped.
		assertEquals(picker.getString(R.string.done), SchoolJobs.seenText(bar, R.id.actionbar_done_button));
		SchoolJobs.tap(bar.findViewById(R.id.actionbar_done_button));
		// The picker's own result code and intent are passed back unchanged, so the form handles
		// exactly what the picker set.
		Shadows.shadowOf(create).receiveResult(asked, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
	}

	/** Taps the date cell and sets the day in the picker it opens. */
	private static void date(CreateNewSubmissionActivity create, int cell, int year, int month, int day) {
		SchoolJobs.tap(create.findViewById(cell));
		// The latest dialog is the date picker that the tap on the cell has just opened.
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(year, month, day);
		SchoolJobs.tap(picker.findViewById(R.id.btn_ok));
	}

	/** Dana signs in, opens home's More pages and taps the record's node. */
	private static SubmissionsListActivity submissions() throws Exception {
		HomeActivity home = HomeJobs.home();
		// Pane 2 holds the home module that shows the More pages.
		MorePagesFragment more = HomeJobs.module(HomeJobs.pane(home, 2), InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		View grid = more.getView();
		// A known entry appearing means the More entries have loaded; only then is View all tapped
		// to show the full list and reach the record entry.
		SchoolJobs.until("the More entries", () -> HomeJobs.withText(grid, "Campus News") != null);
		SchoolJobs.tap(HomeJobs.withText(grid, "View all"));
		HomeJobs.tapEntry(grid, "Co-Curricular Record");
		SubmissionsListActivity list = SignInJobs.next(home, SubmissionsListActivity.class);
		ListView rows = list.findViewById(R.id.submissions_list_view);
		// The submissions arrive asynchronously, so the list is returned only after the adapter
		// has laid out rows.
		SchoolJobs.until("the submissions", () -> rows.getAdapter() != null && rows.getChildCount() > 0);
		return list;
	}

	/** A finger drags the row to the left, past a quarter of the list's width. */
	private static void swipeLeft(ListView rows, View row) {
		int[] at = new int[2];
		row.getLocationOnScreen(at);
		// The touch starts 10 pixels inside the row's right edge, at its vertical middle.
		float x = at[0] + row.getWidth() - 10;
		float y = at[1] + row.getHeight() / 2f;
		long down = android.os.SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves, each a twentieth of the list width, carry the finger half the width to
			// the left: on a 480-pixel list each move is 24 pixels, 240 pixels in all.
			rows.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x - i * rows.getWidth() / 20f, y, 0));
		}
		// The finger lifts at that half-width point 120 ms after touching down, well past a
		// quarter of the width.
		rows.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x - rows.getWidth() / 2f, y, 0));
		// Idling the main looper for a second lets the posted swipe work run before the panel is
		// checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** The ids of Dana's submissions as the stand-in lists them. */
	private static List<String> onStandIn() {
		List<String> ids = new ArrayList<>();
		// Each call loads again, so it reflects deletions or additions made since the last call.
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
			// A header row shows its header label and a submission row shows its position label.
			TextView label = row.findViewById(R.id.header_label) != null ? row.findViewById(R.id.header_label) : row.findViewById(R.id.position_label);
			// The separator is left off before the first row, so three rows come out as "A|B|C".
			texts.append(i == 0 ? "" : "|").append(label.getText());
		}
		return texts.toString();
	}
}
