/*
 * Robolectric tests of the group screens, run against the backend reached through the app's
 * ApiBuilder. Each test first sets a signed-in user, with SchoolJobs.signedInEarlier or with
 * GroupJobs.signedInAs reading groups.json, and then builds GroupPaneActivity. From there it
 * drives screens by taps, opening each started activity with GroupJobs.next or by building it from
 * the captured intent. Screens started for a result get that result only when
 * GroupJobs.returnResult hands it back to the caller. The assertions check both what the screens
 * show and what the backend now stores, through storedGroup and storedGroupJson.
 */
package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.activities.PasswordProtectedActivity;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import android.content.Intent;
import android.view.ViewGroup;
import com.google.gson.JsonObject;
import com.valvilor.src.activities.CreateGroupActivity;
import com.valvilor.src.activities.DepartmentActivity;
import com.valvilor.src.activities.DepartmentSurveyQuestionsActivity;
import com.valvilor.src.activities.GroupSubmitDialogActivity;
import com.valvilor.src.activities.OfficersActivity;
import com.valvilor.src.ui.fragments.groupdetails.OfficersListFragment;
import android.app.Dialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import com.valvilor.src.ui.dialogs.PhotoSelectionDialog;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import com.valvilor.src.ui.fragments.groupdetails.CreateGroupFragment;
import com.valvilor.src.ui.fragments.groupdetails.CreateGroupInfoFragment;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import android.view.View;
import com.valvilor.src.activities.AboutGroupActivity;
import com.valvilor.src.activities.AttendeesListViewActivity;
import com.valvilor.src.activities.GroupDetailsActivity;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.ui.fragments.JoinGroupFragment;
import com.valvilor.src.ui.fragments.groupdetails.AttendeeListFragment;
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

/** Find and browse groups; view, join and leave a group; create a student group; their rules. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	/** The user's groups and the others' groups show in their modules; paging loads more. */
	@Test
	public void groupsPaneShowsYourGroupsAndOthersGroups() throws Exception {
		// The signed-in state is set before the pane is built.
		SchoolJobs.signedInEarlier();
		GroupPaneActivity pane = GroupJobs.groupsPane();
		// module waits until the fragment has a view and its adapter has pagination data, so names
		// reads a loaded first page.
		YourGroupsFragment your = GroupJobs.module(pane, InvolvModulesType.YOUR_GROUPS_MODULES);
		assertEquals(Arrays.asList("Chess Club", "Film Society", "Robotics Society"), GroupJobs.names(your));
		OthersGroupsFragment popular = GroupJobs.module(pane, InvolvModulesType.POPULAR_GROUPS_MODULES);
		assertEquals("Outdoor Adventure Club", GroupJobs.names(popular).get(0));
		OthersGroupsFragment friends = GroupJobs.module(pane, InvolvModulesType.FRIENDS_GROUPS_MODULES);
		assertEquals("Volunteer Corps", GroupJobs.names(friends).get(0));
		OthersGroupsFragment all = GroupJobs.module(pane, InvolvModulesType.ALL_GROUPS_MODULES);
		// a page holds 5; the next page may already be on its way (the loading row in view asks for it)
		assertTrue(GroupJobs.names(all).size() >= 5);
		RecyclerView rows = all.getView().findViewById(R.id.recycler_view);
		// Scrolling to the last adapter position brings the final row into view, so the list asks
		// for the following page.
		rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
		Wait.until("the second page", 10, () -> GroupJobs.names(all).size() >= 10);
		// A HashSet of the first ten names has ten entries only if no name repeats. If the second
		// page repeated the first five groups, the set would hold just 5.
		assertEquals("the second page brings other groups", 10, new java.util.HashSet<>(GroupJobs.names(all).subList(0, 10)).size());
	}

	/** A search text typed on the groups search narrows the list; the first page is all groups. */
	@Test
	public void searchTextNarrowsTheGroups() throws Exception {
		SchoolJobs.signedInEarlier();
		GroupPaneActivity pane = GroupJobs.groupsPane();
		SchoolJobs.tap(pane.findViewById(R.id.search_icon));
		// next asserts that the intent the pane started targets GlobalSearchActivity, then builds
		// that activity from it.
		GlobalSearchActivity search = GroupJobs.next(pane, GlobalSearchActivity.class);
		GroupsSearchFragment groups = GroupJobs.fragment(search, GroupsSearchFragment.class);
		// The unfiltered first page must be in before typing, so the narrowed result of three is
		// not mistaken for a list still filling.
		Wait.until("the first page", 10, () -> GroupJobs.names(groups).size() >= 5);
		((TextView) search.findViewById(R.id.edittext)).setText("club");
		SchoolJobs.until("the groups of the search", () -> GroupJobs.names(groups).size() == 3);
		assertEquals(Arrays.asList("Astronomy Club", "Chess Club", "Outdoor Adventure Club"), GroupJobs.names(groups));
	}

	/**
	 * A group of the popular module opens with the join screen; joining makes the user a
	 * member on the stand-in and shows the member's view; About shows the group, its members with
	 * the officers' titles; leaving there undoes the membership.
	 */
	@Test
	public void joinAGroupSeeItsAboutAndMembersThenLeave() throws Exception {
		SchoolJobs.signedInEarlier();
		GroupPaneActivity pane = GroupJobs.groupsPane();
		OthersGroupsFragment popular = GroupJobs.module(pane, InvolvModulesType.POPULAR_GROUPS_MODULES);
		// openRow finds the group's adapter position by name, scrolls there, waits for its view
		// holder and taps it before opening the started screen.
		GroupDetailsActivity group = GroupJobs.openRow(pane, popular, "Outdoor Adventure Club", GroupDetailsActivity.class);
		// fragment waits for a JoinGroupFragment that has a view, which confirms the join screen
		// is what opened.
		GroupJobs.fragment(group, JoinGroupFragment.class);
		assertEquals(View.VISIBLE, group.findViewById(R.id.add_group_btn).getVisibility());

		SchoolJobs.tap(group.findViewById(R.id.add_group_btn));
		// The join button going GONE is the sign the screen has switched to the member's view.
		Wait.until("the member's view", 10, () -> group.findViewById(R.id.add_group_btn).getVisibility() == View.GONE);
		// storedGroup asks the backend directly. A count of 7 after joining pairs with the 6
		// checked after leaving at the end.
		ValvilorList stored = GroupJobs.storedGroup(GroupJobs.OUTDOOR_CLUB);
		assertTrue(stored.isSubscribed());
		assertEquals(7, stored.getUsersCount());
		// shownFragment gives null when no JoinGroupFragment with a view is left anywhere in the
		// screen's fragments.
		assertNull(GroupJobs.shownFragment(group, JoinGroupFragment.class));

		SchoolJobs.tap(group.findViewById(R.id.group_about_tv));
		AboutGroupActivity about = GroupJobs.next(group, AboutGroupActivity.class);
		assertEquals("Outdoor Adventure Club", ((TextView) about.findViewById(R.id.group_title)).getText().toString());
		assertEquals("Hikes, climbing and kayak trips around the valley.", ((TextView) about.findViewById(R.id.about_tv)).getText().toString());
		// The members title ends with the member count in parentheses once the members are loaded.
		Wait.until("the members", 10, () -> SchoolJobs.text(about, R.id.members_title).endsWith("(7)"));
		AttendeeListFragment members = GroupJobs.fragment(about, AttendeeListFragment.class);
		// rowTexts joins a row's text views with single spaces, so a member's name and officer
		// title read as one string.
		Wait.until("the officer's row", 10, () -> GroupJobs.rowTexts(members).contains("Dev Shah President"));

		SchoolJobs.tap(about.findViewById(R.id.members_btn));
		AttendeesListViewActivity all = GroupJobs.next(about, AttendeesListViewActivity.class);
		AttendeeListFragment allMembers = GroupJobs.fragment(all, AttendeeListFragment.class);
		RecyclerView memberRows = allMembers.getView().findViewById(R.id.recycler_view);
		Wait.until("all the members", 10, () -> {
			// Each poll scrolls to the last item so paging keeps loading until the adapter holds
			// all seven members.
			memberRows.scrollToPosition(memberRows.getAdapter().getItemCount() - 1);
			return GroupJobs.adapter(allMembers).getAllItems().size() == 7;
		});

		// On the About screen of a joined group this button leaves the group. After the leave is
		// confirmed, its text returns to the join string.
		SchoolJobs.tap(about.findViewById(R.id.join_btn));
		// confirm taps the positive button of either an AlertDialog or a dialog with a
		// positive_btn view, then idles the looper.
		GroupJobs.confirm(about);
		Wait.until("the join button", 10, () -> SchoolJobs.text(about, R.id.join_btn).equals(about.getString(R.string.group_details_join)));
		assertFalse(GroupJobs.storedGroup(GroupJobs.OUTDOOR_CLUB).isSubscribed());
		assertEquals(6, GroupJobs.storedGroup(GroupJobs.OUTDOOR_CLUB).getUsersCount());
	}

	/**
	 * The school's review directions, the form with a department and an officer picked from the
	 * people search with a title, the department's survey; the stand-in stores the group with them, for
	 * review, and the submit dialog shows.
	 */
	@Test
	public void createAStudentGroup() throws Exception {
		// signedInAs saves the session token and expiry of this groups.json user as the logged-in
		// user.
		GroupJobs.signedInAs(GroupJobs.ELI);
		GroupPaneActivity pane = GroupJobs.groupsPane();
		SchoolJobs.tap(pane.findViewById(R.id.add_group));
		CreateGroupActivity create = GroupJobs.next(pane, CreateGroupActivity.class);
		CreateGroupInfoFragment info = GroupJobs.fragment(create, CreateGroupInfoFragment.class);
		// A null support action bar means the screen shows only its own header.
		assertNull("only the screen's own header", create.getSupportActionBar());
		assertTrue(SchoolJobs.text(create, R.id.group_message_content).startsWith("New student groups are reviewed"));
		SchoolJobs.tap(info.getView().findViewById(R.id.next));
		CreateGroupFragment form = GroupJobs.fragment(create, CreateGroupFragment.class);
		((TextView) form.getView().findViewById(R.id.name_field)).setText("Origami Circle");
		((TextView) form.getView().findViewById(R.id.group_create_description)).setText("Paper folding on Thursdays.");
		// a gallery picture shows on the form; a tap on the picture offers to delete it, which takes it off
		SchoolJobs.tap(form.getView().findViewById(R.id.icon_placeholder));
		// Idling lets the photo selection dialog fragment be added before it is looked up by its
		// tag.
		ShadowLooper.idleMainLooper();
		SchoolJobs.tap(((DialogFragment) form.getChildFragmentManager().findFragmentByTag(PhotoSelectionDialog.TAG)).getDialog().findViewById(R.id.capture_photo_panel));
		// The intent this panel starts is captured here and answered below with RESULT_OK and a
		// file Uri, as a picker would answer.
		Intent gallery = SchoolJobs.nextStarted(create);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "origami.png");
		// A real 64 by 48 PNG is written to the cache directory, so the file behind the returned
		// Uri can be decoded.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picked);
		Shadows.shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		View picture = form.getView().findViewById(R.id.group_picture);
		// The picture view becomes shown only after the result is handled, so the test waits on
		// isShown.
		Wait.until("the picture", 10, picture::isShown);
		SchoolJobs.tap(picture);
		ShadowLooper.idleMainLooper();
		SchoolJobs.tap(((DialogFragment) form.getChildFragmentManager().findFragmentByTag(PhotoSelectionDialog.TAG)).getDialog().findViewById(R.id.delete_photo_panel));
		assertEquals(View.GONE, picture.getVisibility());

		SchoolJobs.tap(form.getView().findViewById(R.id.choose_department_view));
		Intent pick = SchoolJobs.nextStarted(create);
		// Building the activity from the captured intent keeps any extras the form put in it.
		DepartmentActivity departments = Robolectric.buildActivity(DepartmentActivity.class, pick).setup().get();
		RecyclerView rows = departments.findViewById(R.id.recycler_view);
		GroupJobs.tapRow(rows, R.id.department_name, "Student Life");
		// returnResult asserts that the department screen is finishing, then delivers its result
		// code and intent to the form's activity and idles the looper.
		GroupJobs.returnResult(create, pick, departments);
		assertEquals("Student Life", SchoolJobs.text(create, R.id.department_name));

		SchoolJobs.tap(form.getView().findViewById(R.id.add_officer_view));
		Intent pickOfficers = SchoolJobs.nextStarted(create);
		// windowFocusChanged(true) gives the screen window focus before the search field is used.
		OfficersActivity officers = Robolectric.buildActivity(OfficersActivity.class, pickOfficers).setup()
				.windowFocusChanged(true).get();
		SchoolJobs.tap(officers.findViewById(R.id.action_search));
		TextView people = officers.findViewById(R.id.edittext);
		SchoolJobs.tap(people);
		// Robolectric's activity answers getCurrentFocus from its shadow: hand it the field the tap focused
		Shadows.shadowOf(officers).setCurrentFocus(officers.getWindow().getCurrentFocus());
		people.setText("fay");
		OfficersListFragment found = GroupJobs.fragment(officers, OfficersListFragment.class);
		// tapRow polls the visible child rows until one shows this name, then taps that row.
		GroupJobs.tapRow(found.getView().findViewById(R.id.recycler_view), R.id.event_attend_name, "Fay Chen");
		// Picking a person opens the dialog of officer titles, so the test waits for the latest
		// dialog to be showing.
		Wait.until("the titles", 5, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog titles = ShadowDialog.getLatestDialog();
		GroupJobs.tapRow(titles.findViewById(R.id.recycler_view), R.id.officer_title_tv, "Treasurer");
		SchoolJobs.tap(titles.findViewById(R.id.confirm));
		SchoolJobs.tap(officers.findViewById(R.id.add_officer_btn));
		// The officer reaches the form only through this returned result.
		GroupJobs.returnResult(create, pickOfficers, officers);
		// the picker opened again and closed with Add at once, no field focused, keeps the officer
		SchoolJobs.tap(form.getView().findViewById(R.id.added_officer_panel));
		// Opened from the added officer panel, the picker gets a new intent of its own, which is
		// answered separately.
		Intent again = SchoolJobs.nextStarted(create);
		OfficersActivity review = Robolectric.buildActivity(OfficersActivity.class, again).setup().get();
		SchoolJobs.tap(review.findViewById(R.id.add_officer_btn));
		GroupJobs.returnResult(create, again, review);

		// Next on the form starts the department's survey screen, which next checks by class.
		SchoolJobs.tap(form.getView().findViewById(R.id.next));
		DepartmentSurveyQuestionsActivity survey = GroupJobs.next(create, DepartmentSurveyQuestionsActivity.class);
		ViewGroup questions = survey.findViewById(R.id.questions);
		// The questions arrive after the survey screen opens, so the test waits for all three
		// question views.
		Wait.until("the survey", 10, () -> questions.getChildCount() == 3);
		TextView answer = questions.getChildAt(0).findViewById(R.id.short_answer_editText);
		assertEquals(survey.getString(R.string.short_answer_hint), answer.getHint().toString());
		answer.setText("Teach folding to all.");
		// tickChoice finds the Weekly text, climbs its parents until a parent holds a check_box
		// view, and taps that check box.
		GroupJobs.tickChoice(questions.getChildAt(1), "Weekly");
		SchoolJobs.tap(survey.findViewById(R.id.positive_btn));
		GroupSubmitDialogActivity submitted = GroupJobs.next(survey, GroupSubmitDialogActivity.class);
		TextView said = SchoolJobs.seen(submitted.findViewById(R.id.submitted_sub_text));
		assertNull(submitted.getSupportActionBar());
		assertEquals(submitted.getString(R.string.you_have_submited_your_group_for_approval), said.getText().toString());
		// readable compares the text color with the default color of the root's GradientDrawable
		// background.
		assertTrue("readable on its background", SchoolJobs.readable(said.getCurrentTextColor(),
				((GradientDrawable) submitted.findViewById(R.id.rootView).getBackground()).getColor().getDefaultColor()));

		// storedGroupJson asserts the name search finds exactly one group. It then reads the
		// group's raw JSON through ApiBuilder's private okHttpClient, reached by reflection, so
		// fields the model classes lack can be checked.
		JsonObject stored = GroupJobs.storedGroupJson("Origami Circle");
		assertEquals("Paper folding on Thursdays.", stored.get("description").getAsString());
		assertEquals("5cb0d0000000000000000001", stored.get("department_id").getAsString());
		// approved being false means the group is stored awaiting review.
		assertFalse(stored.get("approved").getAsBoolean());
		// The one collaborator is stored with the title picked in the dialog.
		assertEquals("[{\"user_id\":\"5cb0e0000000000000000003\",\"title\":\"Treasurer\"}]", stored.get("collaborators").toString());
		// The answers hold one entry per question in order: the short answer text, the id of the
		// ticked choice, and an empty multiline answer for the third question, which was left
		// untouched.
		assertEquals("[{\"question_id\":\"5cb0f0000000000000000001\",\"short_answer\":\"Teach folding to all.\"},"
				+ "{\"question_id\":\"5cb0f0000000000000000002\",\"choice_ids\":[\"5cb0f0000000000000000015\"]},"
				+ "{\"question_id\":\"5cb0f0000000000000000003\",\"multiline_answer\":\"\"}]", stored.get("answers").toString());
	}

	/** Rule: a user whose group setup forbids creating groups gets the code's message and no form. */
	@Test
	public void aUserWhoMayNotCreateGroupsGetsTheMessageAndNoForm() throws Exception {
		// This user's group setup forbids creating groups, so the pane must refuse the add button.
		GroupJobs.signedInAs(GroupJobs.GUS);
		GroupPaneActivity pane = GroupJobs.groupsPane();
		SchoolJobs.tap(pane.findViewById(R.id.add_group));
		String message = pane.getString(R.string.user_added_group_restriction_message);
		Wait.until("the message", 10, () -> ShadowToast.showedToast(message));
		// No activity was started, so the form never opens.
		assertNull(Shadows.shadowOf(pane).getNextStartedActivity());
	}

	/**
	 * Rule: a password-protected group asks for its password first; a wrong one is refused (the
	 * stand-in still refuses the join), the right one opens the group, which the user can then join.
	 */
	@Test
	public void aPasswordProtectedGroupAsksForItsPasswordAndRefusesAWrongOne() throws Exception {
		GroupJobs.signedInAs(GroupJobs.HIRO);
		GroupPaneActivity pane = GroupJobs.groupsPane();
		SchoolJobs.tap(pane.findViewById(R.id.search_icon));
		GlobalSearchActivity search = GroupJobs.next(pane, GlobalSearchActivity.class);
		GroupsSearchFragment groups = GroupJobs.fragment(search, GroupsSearchFragment.class);
		((TextView) search.findViewById(R.id.edittext)).setText("honors council");
		// Waiting for exactly one result keeps the tap below from hitting a row of a wider,
		// unfiltered list.
		SchoolJobs.until("the group", () -> GroupJobs.names(groups).equals(Arrays.asList("Honors Council")));
		RecyclerView rows = groups.getView().findViewById(R.id.recycler_view);
		Wait.until("its row", 5, () -> rows.findViewHolderForAdapterPosition(0) != null);
		SchoolJobs.tap(rows.findViewHolderForAdapterPosition(0).itemView);
		// Tapping this group starts the password screen rather than the details, and its intent is
		// captured to answer later.
		Intent ask = SchoolJobs.nextStarted(search);
		PasswordProtectedActivity password = Robolectric.buildActivity(PasswordProtectedActivity.class, ask).setup().get();

		((TextView) password.findViewById(R.id.password_edit_text)).setText("laurel-2023");
		// A password that differs from HONORS_PASSWORD is tried first.
		SchoolJobs.tap(password.findViewById(R.id.unlock_button));
		Wait.until("the refusal", 10, () -> ShadowToast.showedToast(password.getString(R.string.password_protected_wrong)));
		// After a wrong password the screen stays open, so the user can try again.
		assertFalse(password.isFinishing());
		// A direct subscribe request must fail as well, which checks the backend's answer and not
		// only the screen.
		assertFalse(ApiBuilder.getInstance().obtainGroupsService().subscribeToList(GroupJobs.HONORS_COUNCIL).execute().isSuccessful());

		((TextView) password.findViewById(R.id.password_edit_text)).setText(GroupJobs.HONORS_PASSWORD);
		SchoolJobs.tap(password.findViewById(R.id.unlock_button));
		// With the right password the screen finishes, which is the sign that the unlock
		// succeeded.
		Wait.until("the unlocked group", 10, password::isFinishing);
		// Handing the password screen's result back to the search screen lets it go on to start
		// the group's details.
		GroupJobs.returnResult(search, ask, password);
		GroupDetailsActivity group = GroupJobs.next(search, GroupDetailsActivity.class);
		GroupJobs.fragment(group, JoinGroupFragment.class);
		SchoolJobs.tap(group.findViewById(R.id.add_group_btn));
		Wait.until("the member's view", 10, () -> group.findViewById(R.id.add_group_btn).getVisibility() == View.GONE);
		// Joining after the unlock is stored on the backend as a subscription.
		assertTrue(GroupJobs.storedGroup(GroupJobs.HONORS_COUNCIL).isSubscribed());
	}
}
