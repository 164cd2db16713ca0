/*
 * Shows a list of questions of a given type ("school" or "survey"), collects the user's answers
 * and posts them back. onCreate reads the intent extras and titles the action bar; for school
 * questions it may leave at once. onResume starts a background load whose result arrives in
 * onLoadComplete, which builds one question view per question in order. Tapping done copies each
 * view's answer onto the matching question by position, then posts the survey if it is complete.
 * onPostComplete sets the result and routes onward. onPause cancels every running task, so an
 * unfinished load restarts on the next resume.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Announcement;
import com.valvilor.src.models.core.Answer;
import com.valvilor.src.models.core.Question;
import com.valvilor.src.models.core.Survey;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.asynctasks.QuestionsAsyncFunctions;
import com.valvilor.src.services.asynctasks.ReadAnnouncementTask;
import com.valvilor.src.ui.views.question.AddressQuestionView;
import com.valvilor.src.ui.views.question.AnswerView;
import com.valvilor.src.ui.views.question.CollapsibleView;
import com.valvilor.src.ui.views.question.MinMaxQuestionView;
import com.valvilor.src.ui.views.question.MultipleChoiceQuestionView;
import com.valvilor.src.ui.views.question.PhoneQuestionView;
import com.valvilor.src.ui.views.question.ShortAnswerQuestionView;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.segment.analytics.Properties;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that receives a list of questions, and is capable of sending a list of answers to
 * those questions.
 * @see Survey
 */
public class QuestionsActivity extends AppCompatHockeyActivity
		implements QuestionsAsyncFunctions.QuestionsCallBack, ReadAnnouncementTask.OnReadAnnouncementCallbacks {

	public static final String ANNOUNCEMENT_ID_BUNDLE_KEY = "ANNOUNCEMENT_ID_BUNDLE_KEY";
	public static final String QUESTION_TYPE_INTENT_EXTRA = "TYPE_INTENT_EXTRA";
	public static final String FROM_SIGN_UP_INTENT_EXTRA = "FROM_SIGN_UP_INTENT_EXTRA";
	public static final String SURVEY_ID_INTENT_EXTRA = "SURVEY_ID_INTENT_EXTRA";
	public static final String SURVEY_NAME_INTENT_EXTRA = "SURVEY_NAME_INTENT_EXTRA";
	public static final String FROM_SETTINGS_CHECK_INTENT_EXTRA = "FROM_SETTINGS_CHECK_INTENT_EXTRA";
	public static final String CUSTOM_SURVEY_INTENT_EXTRA = "IS_CUSTOM_SURVEY";
	public static final int QUESTION_ACTIVITY_REQUEST_CODE = 123;

	@Bind(R.id.positive_btn)
	Button doneButton;
	@Bind(R.id.progress_bar_layout)
	View progressBarLayout;
	@Bind(R.id.questions)
	LinearLayout mQuestionsLayout;
	@Bind(R.id.root)
	View mRoot;
	/**
	 * Null until onLoadComplete stores a result, so getAnswers, tracking and submission all depend
	 * on the load having finished.
	 */
	private Survey survey;
	private QuestionsAsyncFunctions.LoadQuestionsTask loadQuestionsTask;
	private QuestionsAsyncFunctions.PostQuestionsTask postQuestionsTask;
	/**
	 * Compared against "school" and "survey"; it picks whether the screen may be skipped, whether
	 * a survey id is read, and which analytics event fires.
	 */
	private String type;
	/**
	 * Holds the same Question objects as the survey, each given an Answer in
	 * prepareAnswersObjects; its positions match the child views of mQuestionsLayout.
	 */
	private List<Question> questions;
	private boolean fromSignUp;
	private String surveyId;
	/**
	 * Set only once a non-empty survey loads, so later resumes do not reload it; a load cancelled
	 * in onPause leaves it false and the next resume starts again.
	 */
	private boolean isDataAlreadyLoaded;
	private boolean fromSettings;
	private String surveyName;
	private boolean isCustomSurvey;
	private ReadAnnouncementTask readAnnouncementTask;
	/**
	 * Stays null unless a survey intent carries the announcement extra; trackViewSurvey uses its
	 * emptiness to tell "updates" from "more".
	 */
	private String announcementId;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questions);
		ButterKnife.bind(this);
		isCustomSurvey = getIntent().getBooleanExtra(CUSTOM_SURVEY_INTENT_EXTRA, false);
		type = getIntent().getStringExtra(QUESTION_TYPE_INTENT_EXTRA);
		fromSettings = getIntent().getBooleanExtra(FROM_SETTINGS_CHECK_INTENT_EXTRA, false);
		fromSignUp = getIntent().getBooleanExtra(FROM_SIGN_UP_INTENT_EXTRA, false);
		surveyName = getIntent().getStringExtra(SURVEY_NAME_INTENT_EXTRA);
		setActionBar();
		// skipThisScreenIfNeeded may already have finished the activity and redirected the user,
		// so the survey extras are read and the announcement marked only when it did not.
		final boolean wasActivityFolated = skipThisScreenIfNeeded();
		if (!wasActivityFolated) {
			setUIValues();
		}
	}

	private void setActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
		actionBar.setHomeButtonEnabled(false); // disable the button
		actionBar.setDisplayHomeAsUpEnabled(false); // remove the left caret
		actionBar.setDisplayShowTitleEnabled(false); // remove the title
		actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(v -> finish());
		actionBar.setElevation(1);
		final TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
		// Title precedence is settings, then sign-up, then the survey's own name, with a generic
		// survey title when the name is null or empty.
		if (fromSettings) {
			titleView.setText(R.string.settings_custom_questions_list_item);
		} else if (fromSignUp) {
			titleView.setText(R.string.survey_title);
		} else {
			if (!TextUtils.isEmpty(surveyName))
				titleView.setText(surveyName);
			else
				titleView.setText(R.string.survey);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// surveyId is only filled in for "survey" type, so other types pass null as the id to the
		// load task.
		if (!isDataAlreadyLoaded) {
			loadQuestionsTask = new QuestionsAsyncFunctions.LoadQuestionsTask(surveyId, this, type, isCustomSurvey);
			loadQuestionsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void markAnnouncementAsRead(final String announcementId) {
		// A null or empty id means there is no announcement to mark, so no task is started;
		// otherwise the outcome arrives in onReadAnnouncementSuccess or onReadAnnouncementFailure.
		if (TextUtils.isEmpty(announcementId)) {
			return;
		}

		readAnnouncementTask = new ReadAnnouncementTask(QuestionsActivity.this);
		readAnnouncementTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, announcementId);
	}

	private boolean skipThisScreenIfNeeded() {
		// Only school questions reached outside settings can be skipped: if the logged user is not
		// required to answer them, the activity finishes, login is recorded as "success" and the
		// router picks the next screen.
		if (!fromSettings) {
			final User user = UserWrapper.getLoggedUser();
			final boolean isUserRequired = user.isRequireSchoolQuestion();
			if ((type.equals("school")) && !isUserRequired) {
				finish();
				UserWrapper.updateLoginStatus("success");
				ActivityRouter.redirectUserToRightScreenAfterLogin("success", this);
				return true;
			}
		}

		return false;
	}

	private void setUIValues() {
		if (type.equals("survey")) {
			surveyId = getIntent().getStringExtra(SURVEY_ID_INTENT_EXTRA);

			if (getIntent().hasExtra(ANNOUNCEMENT_ID_BUNDLE_KEY)) {
				announcementId = getIntent().getStringExtra(ANNOUNCEMENT_ID_BUNDLE_KEY);
				markAnnouncementAsRead(announcementId);
			}
		}
	}

	private void sendAnswers() {
		// Order matters: getAnswers writes each view's answer onto the survey's questions before
		// executeAnswerSurveyService checks survey.isCompleted on those same questions.
		getAnswers();
		executeAnswerSurveyService();
	}

	private void executeAnswerSurveyService() {
		if (survey != null && survey.isCompleted()) {
			final List<Question> questions = survey.getQuestions();
			postQuestionsTask = new QuestionsAsyncFunctions.PostQuestionsTask(this, surveyId, questions, type, isCustomSurvey);
			// Runs on AsyncTask's default serial executor, unlike the load and read tasks, which
			// use the thread pool.
			postQuestionsTask.execute();
		} else {
			Toast.makeText(this, getString(R.string.survey_submission_not_complete_warning_message), Toast.LENGTH_SHORT).show();
		}
	}

	public void nextQuestion() {
	}

	@Override
	public void onLoadComplete(final Survey result) {
		survey = result;
		// A null survey, null question list or empty list closes the screen without marking data
		// loaded.
		if (survey == null || survey.getQuestions() == null || survey.getQuestions().size() == 0) {
			finish();
		} else {
			isDataAlreadyLoaded = true;
			questions = prepareAnswersObjects(survey);
			fillUI();
			if ("school".equals(type)) {
				trackViewSchoolQuestions();
			} else {
				trackViewSurvey();
			}
		}
	}

	@NonNull
	private List<Question> prepareAnswersObjects(final Survey result) {
		final List<Question> questions = new ArrayList<>();
		// Each question gets a fresh Answer seeded from the answer values already stored on it;
		// the returned list holds the same Question objects, not copies.
		for (int i = 0; i < result.getQuestions().size(); i++) {
			final Question q = result.getQuestions().get(i);
			final Answer answer = new Answer();
			answer.setAddressAnswer(q.getAddressAnswer());
			answer.setMultilineAnswer(q.getMultilineAnswer());
			answer.setPhoneAnswer(q.getPhoneAnswer());
			answer.setShortAnswer(q.getShortAnswer());
			answer.setValueAnswer(q.getValueAnswer());
			q.setAnswer(answer);
			questions.add(q);
		}
		return questions;
	}

	@Override
	public void onPostComplete(final boolean isSuccess) {
		if (isSuccess) {
			final Intent result = new Intent();
			setResult(Activity.RESULT_OK, result);
			// When opened from sign-up the activity stays open after a successful post.
			if (!fromSignUp) {
				this.finish();
			}
		}
		// This routing runs whether or not the post succeeded, for school questions outside
		// settings.
		if ("school".equals(type) && !fromSettings) {
			final String status = UserWrapper.getLoginStatus();
			ActivityRouter.redirectUserToRightScreenAfterLogin(status, this);
		}
	}

	@OnClick(R.id.positive_btn)
	public void onDone() {
		sendAnswers();
	}

	private void fillUI() {
		if (!questions.isEmpty()) {
			int index = 0;
			for (Question question : questions) {
				// This local shadows the activity's type field and holds the question's own kind.
				final String type = question.getQuestionType();
				final View questionView;
				switch (type) {
					case "single_answer":
					case "multiple_answers":
					case "custom_single_answer":
					case "custom_multiple_answers":
						// Views receive a 1-based number, so the third question in the list is
						// shown as 3.
						questionView = new MultipleChoiceQuestionView(QuestionsActivity.this, question, index + 1);
						break;
					case "short_address_answer":
					case "full_address_answer":
						questionView = new AddressQuestionView(QuestionsActivity.this, question, index + 1);
						break;
					case "min_max_answer":
						questionView = new MinMaxQuestionView(QuestionsActivity.this, question, index + 1);
						break;
					case "phone_number_answer":
						questionView = new PhoneQuestionView(QuestionsActivity.this, question, index + 1);
						break;
					case "short_answer":
					case "multiline_answer":
					case "instruction_answer":
					// Any unrecognised question type falls back to the short-answer view.
					default:
						questionView = new ShortAnswerQuestionView(QuestionsActivity.this, question, index + 1);
						break;
				}
				((CollapsibleView) questionView).expand();
				mQuestionsLayout.addView(questionView);
				index++;
			}
			// The root stays hidden until at least one question view has been added.
			mRoot.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This function returns a list of answers according to the answer format so it can be submitted later
	 */
	private ArrayList<Answer> getAnswers() {
		final ArrayList<Answer> answers = new ArrayList<>();
		for (int i = 0; i < mQuestionsLayout.getChildCount(); i++) {
			// Relies on fillUI having added exactly one view per question in list order, so child
			// i answers question i.
			final AnswerView questionView = (AnswerView) mQuestionsLayout.getChildAt(i);
			final Answer answer = questionView.getAnswer();
			((Question) survey.getQuestions().get(i)).setAnswer(answer);
			questions.get(i).setAnswer(answer);
			// A null answer still overwrites the question's stored answer, but is left out of the
			// returned list.
			if (answer == null) {
				continue;
			}

			answers.add(answer);
		}
		return answers;
	}

	@Override
	protected void onPause() {
		// Cancelling here means a pending load restarts on the next resume, while a cancelled post
		// does not restart until done is tapped again.
		if (loadQuestionsTask != null) {
			loadQuestionsTask.cancel(true);
		}

		if (postQuestionsTask != null) {
			postQuestionsTask.cancel(true);
		}

		if (readAnnouncementTask != null) {
			readAnnouncementTask.cancel(true);
		}
		super.onPause();
	}

	public Survey getSurvey() {
		return survey;
	}

	@Override
	public void onReadAnnouncementSuccess(Announcement response) {
		Log.d("read", "completed");

		// Gives the caller the announcement's read time; a later setResult call, such as the one
		// in onPostComplete, replaces this result.
		Intent i = new Intent();
		i.putExtra("ANNOUNCEMENT_READ_AT_EXTRA", response.getReadAt());
		setResult(Activity.RESULT_OK, i);
	}

	@Override
	public void onReadAnnouncementFailure(String errMsg) {
		setResult(Activity.RESULT_CANCELED);
	}

	private void trackViewSchoolQuestions() {
		final String viewedFrom;
		// Called only for "school" type, so viewedFrom is "settings" when opened from settings and
		// "signup flow" otherwise.
		if (fromSettings) {
			viewedFrom = "settings";
		} else if (type.equals("school")) {
			viewedFrom = "signup flow";
		} else {
			// nothing to track
			return;
		}

		AnalyticsHelper.getInstance().trackEvent("View School Questions", new Properties()
				.putValue("# Questions", questions.size())
				.putValue("# Required Questions", getRequiredQuestionsCount())
				.putValue("Viewed From", viewedFrom));
	}

	private void trackViewSurvey() {
		final String viewedFrom;
		// Non-custom surveys report "event"; a custom survey reports "updates" with no
		// announcement id and "more" with one, and the same value fills both the link type and
		// viewed-from properties.
		if (!isCustomSurvey) {
			viewedFrom = "event";
		} else {
			viewedFrom = TextUtils.isEmpty(announcementId) ? "updates" : "more";
		}

		AnalyticsHelper.getInstance().trackEvent("View Survey", new Properties()
				.putValue("Retake Survey", survey.isAllowReanswer())
				.putValue("Survey ID", survey.getId())
				.putValue("# Questions", questions.size())
				.putValue("# Required Questions", getRequiredQuestionsCount())
				.putValue("Link Type", viewedFrom)
				.putValue("Viewed From", viewedFrom));
	}

	private int getRequiredQuestionsCount() {
		int count = 0;
		// Counts over the survey's questions, e.g. five questions with two marked required gives
		// 2.
		for (Question question : survey.getQuestions()) {
			if (question.isRequired()) {
				count++;
			}
		}

		return count;
	}
}
