/*
 * Runs three survey flows through the app's screens under Robolectric: the school's sign-up
 * questions reached after sign-in, a custom survey opened from the More module, and an event's
 * survey opened from its details screen. Each test types into and taps the question views, checks
 * that a submission missing a required answer is refused with a toast, then reads the stored
 * answers back through the app's own load services. The @After hook waits for pending HTTP calls
 * and idles the main looper, so a test's answers land before the next test starts.
 */
package com.valvilor.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.Wait;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.PreQuestionnaireActivity;
import com.valvilor.src.activities.QuestionsActivity;
import com.valvilor.src.models.core.Question;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.LoadEventSurveysService;
import com.valvilor.src.services.api.LoadSchoolQuestionsService;
import com.valvilor.src.ui.fragments.home.MorePagesFragment;
import com.valvilor.src.utils.InvolvModulesType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The school's sign-up questions, custom surveys and event surveys, answered and stored. */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobsTest {
	@After
	public void callsFinish() throws ReflectiveOperationException {
		SignInJobs.settle();
	}

	/**
	 * Each question type shows its view; a required question left empty is refused; the
	 * answers are stored on the stand-in, the login status moves on and the router opens home.
	 */
	@Test
	public void schoolQuestionsAreAnsweredAndTheStatusMovesOn() throws Exception {
		PreQuestionnaireActivity intro = OnboardingJobs.signInAndRoute("noor.haddad@northfield.edu", "Questions#2027",
				PreQuestionnaireActivity.class);
		SchoolJobs.tap(intro.findViewById(R.id.next_quest_btn));
		QuestionsActivity screen = SignInJobs.open(OnboardingJobs.nextStarted(intro), QuestionsActivity.class);
		ViewGroup questions = screen.findViewById(R.id.questions);
		// The wait ends only once exactly seven question views have been added; any other count
		// from the backend makes it time out.
		Wait.until("the questions", 10, () -> questions.getChildCount() == 7);
		StringBuilder views = new StringBuilder();
		for (int i = 0; i < questions.getChildCount(); i++) {
			// Builds a comma-separated list of view class names with the "QuestionView" suffix
			// dropped, so MultipleChoiceQuestionView reads MultipleChoice; the first name gets no
			// leading comma.
			views.append(i == 0 ? "" : ",").append(questions.getChildAt(i).getClass().getSimpleName().replace("QuestionView", ""));
		}
		assertEquals("MultipleChoice,MultipleChoice,ShortAnswer,ShortAnswer,Address,MinMax,Phone", views.toString());

		// the year is required: without it nothing is sent
		type(questions.getChildAt(2), R.id.short_answer_editText, "Biology");
		// Only the short answer at index 2 is filled, so the submission is refused, and the
		// unchanged status shows nothing moved on.
		SchoolJobs.tap(screen.findViewById(R.id.positive_btn));
		assertEquals(screen.getString(R.string.survey_submission_not_complete_warning_message), ShadowToast.getTextOfLatestToast());
		assertEquals("answer-questions", UserWrapper.getLoginStatus());

		// Indexes follow the order asserted above: 0 and 1 multiple choice, 3 short answer, 4
		// address, 6 phone; the MinMax view at 5 is left empty and the submission still passes.
		GroupJobs.tickChoice(questions.getChildAt(0), "Second year");
		GroupJobs.tickChoice(questions.getChildAt(1), "Robotics");
		type(questions.getChildAt(3), R.id.short_answer_editText, "I like field work.");
		type(questions.getChildAt(4), R.id.address_line1, "12 Elm Street");
		type(questions.getChildAt(4), R.id.city, "Burlington");
		type(questions.getChildAt(6), R.id.phone_country_code_edit_text, "1");
		type(questions.getChildAt(6), R.id.phone_number_edit_text, "8025550190");
		SchoolJobs.tap(screen.findViewById(R.id.positive_btn));

		SignInJobs.nextIntent(screen, HomeActivity.class);
		assertEquals("success", UserWrapper.getLoginStatus());
		// The questions are read back through the load service; for example, country code "1" and
		// number "8025550190", typed into separate fields, come back as "+1 8025550190".
		List<Question> stored = new LoadSchoolQuestionsService().load().getQuestions();
		assertEquals("Biology", stored.get(2).getShortAnswer());
		assertEquals("I like field work.", stored.get(3).getMultilineAnswer());
		assertEquals("Burlington", stored.get(4).getAddressAnswer().getCity());
		assertEquals("+1 8025550190", stored.get(6).getPhoneAnswer());
	}

	/**
	 * The More node opens the school's custom survey; its answers are stored on the
	 * stand-in for that survey, which takes one response a user.
	 */
	@Test
	public void aCustomSurveyFromMoreIsAnsweredOnce() throws Exception {
		HomeActivity home = HomeJobs.home();
		MorePagesFragment more = HomeJobs.module(HomeJobs.pane(home, 2), InvolvModulesType.MORE_MODULES, MorePagesFragment.class);
		View grid = more.getView();
		SchoolJobs.until("the More entries", () -> HomeJobs.withText(grid, "Campus News") != null);
		SchoolJobs.tap(HomeJobs.withText(grid, "View all"));
		HomeJobs.tapEntry(grid, "Dining Survey");
		Intent opened = HomeJobs.started(home, QuestionsActivity.class);
		// The same intent opens the survey twice: the first submission stores the answers and
		// finishes the screen, the second is refused with a toast and the screen stays open.
		for (int time = 0; time < 2; time++) {
			QuestionsActivity survey = SignInJobs.open(opened, QuestionsActivity.class);
			ViewGroup questions = survey.findViewById(R.id.questions);
			Wait.until("the survey", 10, () -> questions.getChildCount() == 2);
			assertEquals("Dining hall feedback", ((TextView) survey.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
			GroupJobs.tickChoice(questions.getChildAt(0), "Fine");
			type(questions.getChildAt(1), R.id.short_answer_editText, "More soup");
			SchoolJobs.tap(survey.findViewById(R.id.positive_btn));
			if (time == 0) {
				Wait.until("the answers sent", 10, survey::isFinishing);
				// Index 1 is the short-answer question filled in this loop, so its stored text
				// must be what was typed.
				List<Question> stored = new LoadEventSurveysService().load("5cd0b0000000000000000001", true).getQuestions();
				assertEquals("More soup", stored.get(1).getShortAnswer());
			} else {
				// The second submission is judged by the toast text alone, since a refusal leaves
				// no screen to wait on.
				Wait.until("the refusal", 10, () -> "You have already answered this survey".equals(ShadowToast.getTextOfLatestToast()));
				assertFalse(survey.isFinishing());
			}
		}
	}

	/**
	 * An event's survey panel opens its survey; the rating it requires is asked for, then
	 * the feedback is stored on the stand-in for that event's survey.
	 */
	@Test
	public void anEventSurveyGivesFeedbackOnTheEvent() throws Exception {
		EventJobs.signInKai();
		EventDetailsActivity event = EventJobs.details("5d26b8000000000000000001", false);
		assertTrue(EventJobs.shown(event, R.id.survey_panel));
		SchoolJobs.tap(EventJobs.view(event, R.id.survey_panel));
		QuestionsActivity survey = SignInJobs.next(event, QuestionsActivity.class);
		ViewGroup questions = survey.findViewById(R.id.questions);
		Wait.until("the survey", 10, () -> questions.getChildCount() == 2);
		// Only the text answer is given and the rating at index 0 is left unset, so the toast
		// checked next is the refusal.
		type(questions.getChildAt(1), R.id.short_answer_editText, "A bigger room");
		SchoolJobs.tap(survey.findViewById(R.id.positive_btn));
		assertEquals(survey.getString(R.string.survey_submission_not_complete_warning_message), ShadowToast.getTextOfLatestToast());

		// Picks "4" in the rating row, then checks that the selected circle's text stays readable
		// against the primary app colour.
		GroupJobs.tapRow(questions.getChildAt(0).findViewById(R.id.recycler_view), R.id.value_circle, "4");
		TextView four = EventJobs.row(questions.getChildAt(0).findViewById(R.id.recycler_view), "4").findViewById(R.id.value_circle);
		assertTrue("the chosen digit reads on the primary colour", four.isSelected() && SchoolJobs.readable(four.getCurrentTextColor(),
				com.valvilor.src.controllers.ColorsPicker.getInstance().getPrimaryAppColor()));
		SchoolJobs.tap(survey.findViewById(R.id.positive_btn));
		Wait.until("the answers sent", 10, survey::isFinishing);
		// The survey is read back by its own id, which is not the id passed to the event details
		// screen.
		List<Question> stored = new LoadEventSurveysService().load("5d26b7000000000000000001", false).getQuestions();
		assertEquals(4, stored.get(0).getValueAnswer());
		assertEquals("A bigger room", stored.get(1).getMultilineAnswer());
	}

	/**
	 * Unlike SignInJobs.type, it searches only inside one question's view, so the same field id
	 * can be used in several questions.
	 */
	private static void type(View question, int id, String text) {
		((TextView) question.findViewById(id)).setText(text);
	}
}
