/*
 * Registers one ticket. start() packs the ticket, its event and any earlier input into the Intent,
 * and onCreate reads them back and takes one of three paths: an empty question list when the
 * ticket type has none, the list saved in the instance state, or a background load whose result
 * arrives in onQuestionsLoaded. The questions field is shared by every step: it is null while a
 * load is pending, and its order matches the child views fillUI adds. getAnswers writes the views'
 * answers back onto those questions, and areQuestionsCompleted and onSaveInstanceState read them
 * from there.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Answer;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Question;
import com.valvilor.src.services.api.LoadEventQuestions;
import com.valvilor.src.ui.views.question.AddressQuestionView;
import com.valvilor.src.ui.views.question.AnswerView;
import com.valvilor.src.ui.views.question.CollapsibleView;
import com.valvilor.src.ui.views.question.MinMaxQuestionView;
import com.valvilor.src.ui.views.question.MultipleChoiceQuestionView;
import com.valvilor.src.ui.views.question.PhoneQuestionView;
import com.valvilor.src.ui.views.question.ShortAnswerQuestionView;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registration of one ticket of an order: the bearer's full name and email when the ticket type
 * collects them, and the answers to the ticket type's registration questions (loaded with
 * {@link LoadEventQuestions}) when it has any. Answers and bearer details given before are filled
 * in again. Done checks that the bearer details are complete and every required question is
 * answered, then returns RESULT_OK with {@link #EXTRA_RESULT_ANSWERS} (only for a ticket type
 * with questions), {@link #EXTRA_RESULT_BEARER_INFO} ({name, email}, only when collected) and
 * {@link #EXTRA_RESULT_TICKET_ID}.
 */
public class EventOrderQuestionsActivity extends HockeyActionBarActivity {

    /**
     * The caller's onActivityResult matches this code.
     */
    public static final int REQUEST_CODE_QUESTIONS = 432;

    /**
     * Keys of the result Intent; the caller reads them in onActivityResult after matching
     * REQUEST_CODE_QUESTIONS.
     */
    public static final String EXTRA_RESULT_ANSWERS = "answers";
    public static final String EXTRA_RESULT_BEARER_INFO = "bearerInfo";
    public static final String EXTRA_RESULT_TICKET_ID = "id";

    /**
     * Only start() writes these request keys, so callers open the screen through it.
     */
    private static final String EXTRA_EVENT = "event";
    private static final String EXTRA_COLLECT_BEARER_INFO = "collect_bearer_info";
    private static final String EXTRA_HAS_QUESTIONS = "has_questions";
    private static final String EXTRA_TICKET_ID = "ticket_id";
    private static final String EXTRA_TICKET_TYPE_ID = "ticket_type_id";
    private static final String EXTRA_TICKET_NAME = "ticket_name";
    private static final String EXTRA_PREV_ANSWERS = "prev_answers";
    private static final String EXTRA_PREV_BEARER_INFO = "prev_bearer_info";

    /**
     * Holds the questions with the answers current at save time, so a recreated screen neither
     * reloads them nor loses the input.
     */
    private static final String STATE_QUESTIONS = "state_questions";

    @Bind(R.id.name_layout)
    View nameLayout;
    @Bind(R.id.email_layout)
    View emailLayout;
    @Bind(R.id.name)
    EditText mName;
    @Bind(R.id.email)
    EditText mEmail;
    @Bind(R.id.questions)
    LinearLayout mQuestionsLayout;
    @Bind(R.id.root)
    View mRoot;

    private View progressBarLayout;

    private Event event;
    private boolean collectBearerInfo;
    private boolean hasQuestions;
    private String ticketId;
    private String ticketTypeId;
    private String ticketName;
    /**
     * Applied only to a freshly loaded list; a restored list already carries the answers the user
     * last gave.
     */
    private ArrayList<Answer> prevAnswers;
    /**
     * Null means not loaded yet; onDoneClick and onSaveInstanceState test for that. Once set, item
     * i belongs to child view i of mQuestionsLayout.
     */
    private ArrayList<Question> questions;
    /**
     * Non-null only while a load runs; onQuestionsLoaded and onDestroy clear it.
     */
    private LoadQuestionsTask loadQuestionsTask;

    /**
     * Opens the registration of one ticket for a result (request code
     * {@link #REQUEST_CODE_QUESTIONS}).
     *
     * @param ticketId       the ticket being registered, returned as is
     * @param ticketTypeId   its ticket type, whose questions are asked
     * @param ticketName     shown as the title, e.g. "VIP 2"
     * @param answers        answers given before for this ticket, or null
     * @param bearerInfo     {name, email} given before for this ticket, or null
     */
    public static void start(Activity activity, Event event, boolean collectBearerInfo, boolean hasQuestions,
                             String ticketId, String ticketTypeId, String ticketName,
                             ArrayList<Answer> answers, String[] bearerInfo) {
        Intent intent = new Intent(activity, EventOrderQuestionsActivity.class);
        intent.putExtra(EXTRA_EVENT, event);
        intent.putExtra(EXTRA_COLLECT_BEARER_INFO, collectBearerInfo);
        intent.putExtra(EXTRA_HAS_QUESTIONS, hasQuestions);
        intent.putExtra(EXTRA_TICKET_ID, ticketId);
        intent.putExtra(EXTRA_TICKET_TYPE_ID, ticketTypeId);
        intent.putExtra(EXTRA_TICKET_NAME, ticketName);
        intent.putParcelableArrayListExtra(EXTRA_PREV_ANSWERS, answers);
        intent.putExtra(EXTRA_PREV_BEARER_INFO, bearerInfo);
        activity.startActivityForResult(intent, REQUEST_CODE_QUESTIONS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_order_questions);
        ButterKnife.bind(this);
        progressBarLayout = findViewById(R.id.progress_bar_layout);

        Intent intent = getIntent();
        event = intent.getParcelableExtra(EXTRA_EVENT);
        collectBearerInfo = intent.getBooleanExtra(EXTRA_COLLECT_BEARER_INFO, false);
        hasQuestions = intent.getBooleanExtra(EXTRA_HAS_QUESTIONS, false);
        ticketId = intent.getStringExtra(EXTRA_TICKET_ID);
        ticketTypeId = intent.getStringExtra(EXTRA_TICKET_TYPE_ID);
        ticketName = intent.getStringExtra(EXTRA_TICKET_NAME);
        prevAnswers = intent.getParcelableArrayListExtra(EXTRA_PREV_ANSWERS);

        setActionBar();
        // Finishing without setResult gives the caller RESULT_CANCELED.
        if (TextUtils.isEmpty(ticketId)) {
            finish();
            return;
        }

        Button doneButton = (Button) findViewById(R.id.positive_btn);
        SkinUtil.applyBackgroundTintTheme(doneButton, SkinUtil.PRIMARY);

        nameLayout.setVisibility(collectBearerInfo ? View.VISIBLE : View.GONE);
        emailLayout.setVisibility(collectBearerInfo ? View.VISIBLE : View.GONE);
        String[] prevBearerInfo = intent.getStringArrayExtra(EXTRA_PREV_BEARER_INFO);
        // Only on first creation; after recreation the fields keep what was typed, which this
        // would overwrite.
        if (savedInstanceState == null && prevBearerInfo != null) {
            // The length checks allow a shorter array: {"Ana"} fills only the name and {} fills
            // nothing.
            if (prevBearerInfo.length > 0) {
                mName.setText(prevBearerInfo[0]);
            }
            if (prevBearerInfo.length > 1) {
                mEmail.setText(prevBearerInfo[1]);
            }
        }

        // A list saved by onSaveInstanceState comes back with answers attached.
        if (savedInstanceState != null) {
            questions = savedInstanceState.getParcelableArrayList(STATE_QUESTIONS);
        }
        // Without questions an empty list is used, so getAnswers returns an empty list and
        // areQuestionsCompleted passes at once. A restored list is shown as is, skipping
        // restorePreviousAnswers so earlier answers do not replace newer input.
        if (!hasQuestions) {
            questions = new ArrayList<>();
            fillUI();
        } else if (questions != null) {
            fillUI();
        } else {
            loadQuestions();
        }
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
            actionBar.setIcon(R.drawable.empty);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(0);
            actionBar.getCustomView().findViewById(R.id.actionbar_back_button)
                    .setOnClickListener(view -> onBackPressed());
            TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
            // A missing ticket name falls back to the generic title.
            titleView.setText(TextUtils.isEmpty(ticketName)
                    ? getString(R.string.event_order_questions_title) : ticketName);
        }
    }

    private void loadQuestions() {
        // With no event or ticket type nothing can be loaded; the screen closes with no result
        // set, which the caller sees as cancelled.
        if (event == null || TextUtils.isEmpty(ticketTypeId)) {
            Toast.makeText(this, R.string.event_order_questions_load_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!ValvilorApplication.isNetworkAvailable()) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        progressBarLayout.setVisibility(View.VISIBLE);
        // The event id and the ticket type together select the questions to fetch.
        loadQuestionsTask = new LoadQuestionsTask(this, event.getEventId(), ticketTypeId);
        loadQuestionsTask.execute();
    }

    /**
     * Called on the main thread from LoadQuestionsTask.onPostExecute. A null list is a failure and
     * closes the screen; an empty list is a success that shows no questions.
     */
    void onQuestionsLoaded(List<Question> loaded, String errorMessage) {
        loadQuestionsTask = null;
        progressBarLayout.setVisibility(View.GONE);
        if (loaded == null) {
            Toast.makeText(this, TextUtils.isEmpty(errorMessage)
                    ? getString(R.string.event_order_questions_load_error) : errorMessage, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Copied into an ArrayList so onSaveInstanceState can put it in the Bundle.
        questions = new ArrayList<>(loaded);
        // Must come before fillUI, because the question views read each question's answer when
        // they are built.
        restorePreviousAnswers();
        fillUI();
    }

    /**
     * Puts the answers given before on their questions, where the question views read them back.
     */
    private void restorePreviousAnswers() {
        if (prevAnswers == null) {
            return;
        }
        for (Question question : questions) {
            for (Answer answer : prevAnswers) {
                // Matched by question id. The first matching answer wins, null entries are
                // skipped, and a question without a match keeps no answer.
                if (answer != null && TextUtils.equals(answer.getQuestionId(), question.getId())) {
                    question.setAnswer(answer);
                    break;
                }
            }
        }
    }

    /**
     * One view per question, numbered from 1, in the order of the questions; getAnswers relies on
     * that order.
     */
    private void fillUI() {
        // Cleared first so a second call does not add every question twice.
        mQuestionsLayout.removeAllViews();
        int index = 0;
        for (Question question : questions) {
            View questionView;
            // A null type becomes "", which falls to the default short-answer view.
            String type = question.getQuestionType() != null ? question.getQuestionType() : "";
            switch (type) {
                case Question.SINGLE_ANSWER:
                case Question.MULTIPLE_ANSWERS:
                case Question.CUSTOM_SINGLE_ANSWER:
                case Question.CUSTOM_MULTIPLE_ANSWERS:
                    // The number shown is 1-based: the first question is shown as 1.
                    questionView = new MultipleChoiceQuestionView(this, question, index + 1);
                    break;
                case Question.SHORT_ADDRESS_ANSWER:
                case Question.FULL_ADDRESS_ANSWER:
                    questionView = new AddressQuestionView(this, question, index + 1);
                    break;
                case Question.MIN_MAX_ANSWER:
                    questionView = new MinMaxQuestionView(this, question, index + 1);
                    break;
                case Question.PHONE_NUMBER_ANSWER:
                    questionView = new PhoneQuestionView(this, question, index + 1);
                    break;
                default:
                    questionView = new ShortAnswerQuestionView(this, question, index + 1);
            }
            ((CollapsibleView) questionView).expand();
            mQuestionsLayout.addView(questionView);
            index++;
        }
        // An empty list hides the questions block, leaving only the bearer fields and the done
        // button.
        mQuestionsLayout.setVisibility(questions.isEmpty() ? View.GONE : View.VISIBLE);
        // The root appears only once the views exist, so a half-built form is never shown.
        mRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Reads every question view, stores each answer on its question (null clears an earlier one)
     * and returns the answers given.
     */
    private ArrayList<Answer> getAnswers() {
        ArrayList<Answer> answers = new ArrayList<>();
        // Both bounds guard against the view count and the list size differing; child i is paired
        // with question i by the order fillUI used.
        for (int i = 0; i < mQuestionsLayout.getChildCount() && i < questions.size(); i++) {
            Answer answer = ((AnswerView) mQuestionsLayout.getChildAt(i)).getAnswer();
            // Stored on the question so areQuestionsCompleted and the saved state see the current
            // input; a null answer clears one restored earlier.
            questions.get(i).setAnswer(answer);
            if (answer != null) {
                answers.add(answer);
            }
        }
        return answers;
    }

    private boolean areQuestionsCompleted() {
        for (Question question : questions) {
            // Reads the answers set by the last getAnswers, which onDoneClick runs just before.
            if (question.isRequired() && !question.isAnswered()) {
                return false;
            }
        }
        return true;
    }

    @OnClick(R.id.positive_btn)
    void onDoneClick() {
        // Without this guard, a tap during a load would pass areQuestionsCompleted against no list
        // at all.
        if (questions == null) {
            // Still loading.
            return;
        }
        // Trimmed, so a name of only spaces counts as empty and an email with stray spaces is
        // still matched.
        String name = mName.getText().toString().trim();
        String email = mEmail.getText().toString().trim();
        if (collectBearerInfo) {
            if (TextUtils.isEmpty(name)) {
                mName.setError(getString(R.string.event_order_questions_bearer_name_required));
                mName.requestFocus();
                return;
            }
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                mEmail.setError(getString(R.string.event_order_questions_bearer_email_invalid));
                mEmail.requestFocus();
                return;
            }
        }
        // Must run before areQuestionsCompleted, which checks the answers this stores on the
        // questions.
        ArrayList<Answer> answers = getAnswers();
        if (!areQuestionsCompleted()) {
            Toast.makeText(this, R.string.event_order_questions_answer_required, Toast.LENGTH_SHORT).show();
            return;
        }
        UIUtils.hideKeyboard(mRoot);

        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_TICKET_ID, ticketId);
        // For a ticket type without questions the extra is left out rather than sent empty.
        if (hasQuestions) {
            data.putParcelableArrayListExtra(EXTRA_RESULT_ANSWERS, answers);
        }
        if (collectBearerInfo) {
            data.putExtra(EXTRA_RESULT_BEARER_INFO, new String[]{name, email});
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Set before super so the caller gets RESULT_CANCELED even though earlier input may exist.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // getAnswers first copies the views' input onto the questions, so the saved list holds
        // what is on screen. Without questions nothing is saved; onCreate rebuilds the empty list.
        if (questions != null && hasQuestions) {
            getAnswers();
            outState.putParcelableArrayList(STATE_QUESTIONS, questions);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps a late result from reaching a destroyed screen.
        if (loadQuestionsTask != null) {
            loadQuestionsTask.cancel(true);
            loadQuestionsTask = null;
        }
        super.onDestroy();
        // Unbound after super, once the framework is done with the views.
        ButterKnife.unbind(this);
    }

    /**
     * Loads the ticket type's questions off the main thread. The screen is held weakly and is not
     * called back once it is finishing. The list is null when the load failed.
     */
    private static class LoadQuestionsTask extends AsyncTask<Void, Void, List<Question>> {

        /**
         * Held weakly so a slow request does not keep a closed screen in memory.
         */
        private final WeakReference<EventOrderQuestionsActivity> activityRef;
        private final String eventId;
        private final String ticketTypeId;
        /**
         * Written on the background thread in doInBackground and read in onPostExecute on the main
         * thread.
         */
        private String errorMessage;

        LoadQuestionsTask(EventOrderQuestionsActivity activity, String eventId, String ticketTypeId) {
            this.activityRef = new WeakReference<>(activity);
            this.eventId = eventId;
            this.ticketTypeId = ticketTypeId;
        }

        @Override
        protected List<Question> doInBackground(Void... params) {
            LoadEventQuestions service = new LoadEventQuestions();
            // Runs off the main thread, since the service performs the request synchronously.
            List<Question> loaded = service.load(eventId, ticketTypeId);
            // The service answers an empty list for failures too; its error tells them apart.
            if (loaded.isEmpty() && !TextUtils.isEmpty(service.getErrorMessage())) {
                // For example, an empty list with no error is a type with zero questions, while an
                // empty list with a message becomes null and closes the screen with that message
                // as a toast.
                errorMessage = service.getErrorMessage();
                return null;
            }
            return loaded;
        }

        @Override
        protected void onPostExecute(List<Question> loaded) {
            EventOrderQuestionsActivity activity = activityRef.get();
            // Skips the callback when the screen is gone, finishing, or the task was cancelled.
            if (activity != null && !activity.isFinishing() && !isCancelled()) {
                activity.onQuestionsLoaded(loaded, errorMessage);
            }
        }
    }
}
