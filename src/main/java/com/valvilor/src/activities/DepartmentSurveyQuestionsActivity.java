/*
 * Fetches a department's survey questions, shows one question view per question, and on Done
 * submits a user-group request built from the intent extras plus the answered questions. start
 * packs the group details into an intent and launches this screen for a result from a fragment.
 * onCreate reads those details back, hides the root and requests the survey. GetSurveyQuestion
 * stores the questions and builds their views in list order, so child i of the questions layout
 * matches questions.get(i), which getAnswers relies on. Once every required question is answered,
 * CreateUserGroupService creates the group and reports back through onSuccess or onFailure.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.api.response.DepartmentSurveyResponse;
import com.valvilor.src.models.core.Answer;
import com.valvilor.src.models.core.GroupOfficer;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.Question;
import com.valvilor.src.services.api.CreateUserGroupService;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.views.question.AddressQuestionView;
import com.valvilor.src.ui.views.question.AnswerView;
import com.valvilor.src.ui.views.question.CollapsibleView;
import com.valvilor.src.ui.views.question.MinMaxQuestionView;
import com.valvilor.src.ui.views.question.MultipleChoiceQuestionView;
import com.valvilor.src.ui.views.question.PhoneQuestionView;
import com.valvilor.src.ui.views.question.ShortAnswerQuestionView;
import com.valvilor.src.utils.UIUtils;

import java.util.ArrayList;

import retrofit2.Response;

public class DepartmentSurveyQuestionsActivity extends HockeyActionBarActivity implements CreateUserGroupService.CreateUserGroupCallbacks {
    /**
     * Request code used by start. The launching fragment gets RESULT_OK after a successful submit,
     * or RESULT_CANCELED on back.
     */
    public static final int REQUEST_CODE_QUESTIONS = 432;
    public static final String EXTRA_PARAM_ADVISORS = "EXTRA_PARAM_ADVISORS";
    public static final String EXTRA_PARAM_OFFICERS = "EXTRA_PARAM_OFFICERS";
    public static final String EXTRA_PARAM_NAME = "EXTRA_PARAM_NAME";
    public static final String EXTRA_PARAM_DESC = "EXTRA_PARAM_DESC";
    public static final String EXTRA_PARAM_PICTURE = "EXTRA_PARAM_PICTURE";
    public static final String EXTRA_PARAM_PERMISSION_REQUIRED = "EXTRA_PARAM_PERMISSION_REQUIRED";
    public static final String EXTRA_PARAM_APPROVAL_REQUIRED = "EXTRA_PARAM_APPROVAL_REQUIRED";
    public static final String EXTRA_PARAM_ID = "EXTRA_PARAM_ID";

    public static final String EXTRA_PARAM_QUESTIONS = "questions";
    public static final String EXTRA_PARAM_ANSWERS = "answers";

    @Bind(R.id.questions)
    LinearLayout mQuestionsLayout;

    @Bind(R.id.root)
    View mRoot;

    @Bind(R.id.positive_btn)
    Button doneButton;

    @Bind(R.id.progress_bar_layout)
    View progressBarLayout;

    private String mDepartmentName;
    private String mDepartmentDesc;
    private ArrayList<GroupOfficer> mSelectedAdvisors;
    private ArrayList<GroupOfficer> mSelectedOfficers;
    private Uri mDepartmentPicture;
    private boolean mPermissionRequired;
    private boolean mApprovalReuired;
    private GetSurveyQuestion mCallBack;
    private ArrayList<Answer> mAnswers;
    private String id;
    private ArrayList<Question> questions;

    /**
     * The result goes to the fragment through its startActivityForResult; context is used only to
     * build the intent. advisors and officers travel as parcelable lists, and picture may be null.
     */
    public static void start(Fragment fragment, Activity context, String departmentId, String departmentName, String departmentDesc,
                             ArrayList<GroupOfficer> advisors, ArrayList<GroupOfficer> officers,
                             Uri picture, boolean permissionRequired, boolean approvalReuired) {
        Intent intent = new Intent(context, DepartmentSurveyQuestionsActivity.class);
        intent.putExtra(EXTRA_PARAM_ID, departmentId);
        intent.putExtra(EXTRA_PARAM_NAME, departmentName);
        intent.putExtra(EXTRA_PARAM_DESC, departmentDesc);
        intent.putParcelableArrayListExtra(EXTRA_PARAM_ADVISORS, advisors);
        intent.putParcelableArrayListExtra(EXTRA_PARAM_OFFICERS, officers);
        intent.putExtra(EXTRA_PARAM_PICTURE, picture);
        intent.putExtra(EXTRA_PARAM_PERMISSION_REQUIRED, permissionRequired);
        intent.putExtra(EXTRA_PARAM_APPROVAL_REQUIRED, approvalReuired);
        fragment.startActivityForResult(intent, REQUEST_CODE_QUESTIONS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_survey);
        ButterKnife.bind(this);
        setActionBar();

        id = getIntent().getStringExtra(EXTRA_PARAM_ID);
        mDepartmentName = getIntent().getStringExtra(EXTRA_PARAM_NAME);
        mDepartmentDesc = getIntent().getStringExtra(EXTRA_PARAM_DESC);
        mSelectedAdvisors = getIntent().getParcelableArrayListExtra(EXTRA_PARAM_ADVISORS);
        mSelectedOfficers = getIntent().getParcelableArrayListExtra(EXTRA_PARAM_OFFICERS);
        // getParcelableExtra gives null when no picture was passed, and the two flags default to
        // false when missing.
        mDepartmentPicture = getIntent().getParcelableExtra(EXTRA_PARAM_PICTURE);
        mPermissionRequired = getIntent().getBooleanExtra(EXTRA_PARAM_PERMISSION_REQUIRED, false);
        mApprovalReuired = getIntent().getBooleanExtra(EXTRA_PARAM_APPROVAL_REQUIRED, false);


        // The root stays hidden until fillUI has added at least one question; with an empty
        // question list it is never shown.
        mRoot.setVisibility(View.GONE);
        setUI();
        getSurveyQuestion();
    }

    private void setUI() {
        // With approval required, the button reads as a submission for approval instead of plain
        // group creation.
        if (mApprovalReuired) {
            doneButton.setText(R.string.user_added_group_approval_submission);
        } else {
            doneButton.setText(R.string.create_group);
        }
    }

    private void getSurveyQuestion() {
        // The callback is kept in a field so onDestroy can cancel it if the activity closes before
        // the survey arrives.
        mCallBack = new GetSurveyQuestion();
        progressBarLayout.setVisibility(View.VISIBLE);
        ApiBuilder.getInstance().obtainGroupsService().getDepartmentsSurvey(id).enqueue(mCallBack);
    }

    private void setActionBar() {
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(R.layout.actionbar_title_left_aligned);
        ab.setIcon(R.drawable.empty);
        ab.setHomeButtonEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        View backButton = ab.getCustomView().findViewById(R.id.actionbar_back_button);
        backButton.setOnClickListener(view -> finish());
        TextView titleView = (TextView) ab.getCustomView().findViewById(R.id.title);
        titleView.setText(getString(R.string.survey));
    }

    @Override
    protected void onDestroy() {
        if (mCallBack != null) {
            mCallBack.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @OnClick(R.id.positive_btn)
    void onDoneClick() {
        // getAnswers runs first, as the argument, so each question holds its current answer before
        // isCompleted checks them.
        returnToOrder(getAnswers());
    }

    /**
     * Must run only after questions has been set, since it is dereferenced without a null check.
     * Numbers are 1-based: the third question in the list is built with number 3.
     */
    private void fillUI() {
        if (!questions.isEmpty()) {
            int index = 0;
            for (Question question : questions) {
                View observable = null;
                switch (question.getQuestionType()) {
                    case "single_answer":
                    case "multiple_answers":
                    case "custom_single_answer":
                    case "custom_multiple_answers":
                        // The four choice types share one view; the two address types share
                        // another, and any unknown type falls to the short-answer view.
                        observable = new MultipleChoiceQuestionView(this, question, index + 1);
                        break;
                    case "short_address_answer":
                    case "full_address_answer":
                        observable = new AddressQuestionView(this, question, index + 1);
                        break;
                    case "min_max_answer":
                        observable = new MinMaxQuestionView(this, question, index + 1);
                        break;
                    case "phone_number_answer":
                        observable = new PhoneQuestionView(this, question, index + 1);
                        break;
                    default:
                        observable = new ShortAnswerQuestionView(this, question, index + 1);
                }
                ((CollapsibleView) observable).expand();
                mQuestionsLayout.addView(observable);
                index++;
            }
            mRoot.setVisibility(View.VISIBLE);
        }
    }

    private ArrayList<Answer> getAnswers() {
        ArrayList<Answer> answers = new ArrayList<>();
        // For each question view, the answer is written back to the matching question, null
        // included, but only non-null answers go into the returned list. For example, with three
        // questions and the second unanswered, questions.get(1) gets null and the list holds two
        // answers.
        for (int i = 0; i < mQuestionsLayout.getChildCount(); i++) {
            AnswerView answerView = (AnswerView)mQuestionsLayout.getChildAt(i);
            Answer answer = answerView.getAnswer();
            questions.get(i).setAnswer(answer);
            if(answer != null) {
                answers.add(answer);
            }
        }
        return answers;
    }


    private void returnToOrder(ArrayList<Answer> answers) {
        // An incomplete survey only shows a toast and sends nothing, so the user can keep
        // answering.
        if (!isCompleted()) {
            Toast.makeText(this, "Please answer questions", Toast.LENGTH_SHORT).show();
        } else {
            this.mAnswers = answers;
            progressBarLayout.setVisibility(View.VISIBLE);
            CreateUserGroupService cus = new CreateUserGroupService(this);
            // The questions list, which now carries the answers from getAnswers, is what gets
            // submitted, rather than the separate answers list.
            cus.createUserGroup(mSelectedOfficers, mSelectedAdvisors, mDepartmentName, mDepartmentDesc, id, mPermissionRequired, questions, mDepartmentPicture, this);
        }
    }

    @Override
    public void onSuccess(final ValvilorList group) {
        progressBarLayout.setVisibility(View.GONE);
        GroupSubmitDialogActivity.start(this, group.getPictureUrl(), mApprovalReuired);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailure(String message) {
        progressBarLayout.setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * On failure the progress layout is hidden and the error shown, but the root stays hidden and
     * no retry is made here.
     */
    private class GetSurveyQuestion extends ApiBuilder.CancelableCallback<DepartmentSurveyResponse> {
        @Override
        protected void success(Response<DepartmentSurveyResponse> response) {
            progressBarLayout.setVisibility(View.GONE);
            questions = response.body().getQuestions();
            fillUI();
        }

        @Override
        protected void failure(Throwable t) {
            progressBarLayout.setVisibility(View.GONE);
            UIUtils.showErrorToast(t);
        }
    }

    /**
     * No questions at all, or a null list, counts as complete. Otherwise the first required
     * question whose isAnswered is false makes it incomplete. For example, in [required answered,
     * optional unanswered, required unanswered], the third question decides and the result is
     * false.
     */
    public boolean isCompleted() {
        boolean completed = true;
        if (questions == null || questions.size() == 0) {
            return true;
        }
        for (Question question : questions) {
            if(question.isRequired() && !question.isAnswered()) {
                completed = false;
                break;
            }
        }
        return completed;
    }
}
