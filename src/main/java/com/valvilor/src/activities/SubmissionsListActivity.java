/*
 * Loads the user's CCR submissions in a background task, then shows them in one list split into
 * pending, declined and approved sections, each under a coloured header row. A MergeAdapter joins
 * the header views and one SubmissionsListAdapter per section, and each section adapter keeps an
 * offset: the list-wide position of its first row. Item clicks and swipe dismissals use that
 * offset to turn a list position into an index within the section. Swiping a row leads to a
 * background delete task, and on success the row is animated out and the offsets are recomputed.
 * onPause cancels unfinished tasks, and onResume restarts the load if it was cancelled. Action bar
 * icons open the instructions and PDF URLs from the loaded data in an embedded browser, and
 * analytics events record views and deletions.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.commonsware.cwac.merge.MergeAdapter;
import com.valvilor.src.R;
import com.valvilor.src.models.core.CCRSubmission;
import com.valvilor.src.models.core.CCRSubmissionsAssets;
import com.valvilor.src.services.asynctasks.DeleteCCRSubmissionTask;
import com.valvilor.src.services.asynctasks.LoadCCRSubmissionsListTask;
import com.valvilor.src.ui.adapters.list.SubmissionsListAdapter;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.ui.views.swipelistview.SwipeListViewCallBack;
import com.valvilor.src.ui.views.swipelistview.SwipeListViewResource;
import com.valvilor.src.ui.views.swipelistview.SwipeListViewTouchListener;
import com.valvilor.src.utils.AnalyticsHelper;
import com.segment.analytics.Properties;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubmissionsListActivity extends AppCompatHockeyActivity implements LoadCCRSubmissionsListTask.OnLoadCCRSubmissionsCallbacks, DeleteCCRSubmissionTask.OnDeleteCCRSubmissionCallbacks, DeleteCCRSubmissionTask.DeleteCCRSubmissionDelegate, View.OnClickListener, AdapterView.OnItemClickListener, PageErrorView.PageErrorViewCallback {

    /**
     * onActivityResult compares against these codes, and RESULT_OK for either one restarts this
     * screen.
     */
    public static int START_CREATE_SUBMISSION_ACTIVITY_REQUEST_CODE = 111;
    public static int START_SUBMISSION_DETAILS_ACTIVITY_REQUEST_CODE = 222;

    @Bind(R.id.submit_button)
    TextView mSubmitButton;
    @Bind(R.id.submissions_list_view)
    ListView mSubmissionsListView;
    @Bind(R.id.progressBar)
    ProgressBar mProgressBar;
    @Bind(R.id.error_view)
    PageErrorView errorView;

    /**
     * Replaced on every reload; onPause cancels it if unfinished and onResume checks whether it
     * was cancelled.
     */
    private LoadCCRSubmissionsListTask mLoadCCRSubmissionsListTask;
    private DeleteCCRSubmissionTask mDeleteCCRSubmissionTask;
    /**
     * Both URLs stay null until a load succeeds; the action bar icons and the analytics flags
     * depend on whether they are empty.
     */
    private String mInstructionsUrl;
    private String mPdfUrl;
    private Context mContext;
    private View mActionBarPdfIcon;
    private View mActionBarInstructionsIcon;
    /**
     * Stays null until a load returns at least one submission; onItemClick and onDismiss read
     * section adapters and offsets from it.
     */
    private MergeAdapter mMergeAdapter;
    private SwipeListViewTouchListener mSwipeTouchListener;


    public static void start (Context context) {
        Intent intent = new Intent(context, SubmissionsListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Views must be bound before initialize starts the load, because the load callbacks use
     * mProgressBar, mSubmitButton, mSubmissionsListView and errorView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_ccr_submissions_list);
        ButterKnife.bind(this);
        setActionBar();
        initialize();
        setUIValues();
        setUIActions();

    }

    private void initialize(){
        // The thread-pool executor lets this run alongside other AsyncTasks instead of queueing on
        // the default serial executor.
        mLoadCCRSubmissionsListTask = new LoadCCRSubmissionsListTask(this);
        mLoadCCRSubmissionsListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces the default bar with a custom layout whose back, PDF and instructions views all
     * route to onClick; assumes getSupportActionBar returns a bar.
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        String title = getString(R.string.activity_title_ccr_submissions);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_ccr_submissions_activity);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        View actionBarCustomView = actionBar.getCustomView();
        TextView titleView = (TextView) actionBarCustomView.findViewById(R.id.title);
        titleView.setText(title);
        actionBarCustomView.findViewById(R.id.actionbar_back_button).setOnClickListener(this);
        mActionBarPdfIcon = actionBarCustomView.findViewById(R.id.actionbar_pdf_ccr);
        mActionBarInstructionsIcon = actionBarCustomView.findViewById(R.id.actionbar_instruction_ccr);
        mActionBarPdfIcon.setOnClickListener(this);
        mActionBarInstructionsIcon.setOnClickListener(this);
    }


    private void setUIValues(){

    }

    private void setUIActions(){

    }

    /**
     * The URLs are stored before the list is built because trackViewCCRList and setActionBarIcons
     * read them.
     */
    @Override
    public void onLoadSubmissionsSuccess(CCRSubmissionsAssets submissionsAssets) {
        mProgressBar.setVisibility(View.GONE);
        mSubmitButton.setVisibility(View.VISIBLE);
        List<CCRSubmission> submissions = submissionsAssets.getSubmissions();
        mInstructionsUrl = submissionsAssets.getInstructionUrl();
        mPdfUrl = submissionsAssets.getPdfUrl();
        // update the list view if and only if there are some available Submissions
        if (submissions != null && submissions.size() > 0) {
            initializeSubmissionsListAdapter(submissions);
        } else {
            mSubmissionsListView.setVisibility(View.GONE);
            // Unlike the failure path, no reload callback is passed here.
            errorView.init(mContext, 4);
            errorView.setVisibility(View.VISIBLE);
            trackViewCCRList(0,0,0);
        }
        // Icons are only ever switched to visible here, so they remain as the layout set them if a
        // URL is empty.
        setActionBarIcons();
    }


    /**
     * With 3 pending, 2 declined and 1 approved: pending header at 0, rows 1–3 with offset 1;
     * declined header at 4, rows 5–6 with offset 5; approved header at 7, row 8 with offset 8.
     */
    private void initializeSubmissionsListAdapter(List<CCRSubmission> submissions) {
        mMergeAdapter = new MergeAdapter();
        HashMap<CCRSubmission.SubmissionStatus, List<CCRSubmission>> submissionsMap = CCRSubmission.groupSubmissionsByStatus(submissions);

        List<CCRSubmission> pendingSubmissions = submissionsMap.get(CCRSubmission.SubmissionStatus.pending);
        List<CCRSubmission> declinedSubmissions = submissionsMap.get(CCRSubmission.SubmissionStatus.declined);
        List<CCRSubmission> approvedSubmissions = submissionsMap.get(CCRSubmission.SubmissionStatus.approved);
        int offsetAdapter = 0;

        // A status missing from the grouped map yields a null list and counts as zero, so its
        // header and section are skipped.
        int pending = pendingSubmissions == null ? 0 : pendingSubmissions.size();
        int declined = declinedSubmissions == null ? 0 : declinedSubmissions.size();
        int approved = approvedSubmissions == null ? 0 : approvedSubmissions.size();

        if (pending > 0) {
            View pendingHeaderView = buildHeaderView(CCRSubmission.SubmissionStatus.pending);
            mMergeAdapter.addView(pendingHeaderView);
            offsetAdapter++;  //placeholder for the header
            SubmissionsListAdapter pendingSubmissionsAdapter = new SubmissionsListAdapter(this, pendingSubmissions, offsetAdapter, false);
            mMergeAdapter.addAdapter(pendingSubmissionsAdapter);
            // Pending is always the first section, so its size plus one header is the running
            // position; in the example, 3 + 1 = 4 is the declined header's position.
            offsetAdapter = pendingSubmissions.size() + 1; // placeholder for the next header
        }
        if (declined > 0) {
            View declinedHeaderView = buildHeaderView(CCRSubmission.SubmissionStatus.declined);
            mMergeAdapter.addView(declinedHeaderView);
            offsetAdapter++; //placeholder for the header
            SubmissionsListAdapter declinedSubmissionsAdapter = new SubmissionsListAdapter(this, declinedSubmissions, offsetAdapter, false);
            mMergeAdapter.addAdapter(declinedSubmissionsAdapter);
            offsetAdapter += declinedSubmissions.size(); // placeholder for the next header
        }
        if (approved > 0) {
            View approvedHeaderView = buildHeaderView(CCRSubmission.SubmissionStatus.approved);
            mMergeAdapter.addView(approvedHeaderView);
            offsetAdapter++; //placeholder for the header
            SubmissionsListAdapter approvedSubmissionsAdapter = new SubmissionsListAdapter(this, approvedSubmissions, offsetAdapter, false);
            mMergeAdapter.addAdapter(approvedSubmissionsAdapter);
        }
        // The swipe listener needs the list view and is attached before the adapter is set; its
        // scroll listener is taken from the same object.
        mSwipeTouchListener = getSwipeListViewTouchListener();
        mSubmissionsListView.setOnTouchListener(mSwipeTouchListener);
        mSubmissionsListView.setOnScrollListener(mSwipeTouchListener.makeScrollListener());
        mSubmissionsListView.setOnItemClickListener(this);
        mSubmissionsListView.setAdapter(mMergeAdapter);
        trackViewCCRList(pending,approved,declined);
    }

    private void setActionBarIcons() {
        if (!TextUtils.isEmpty(mPdfUrl)) {
            mActionBarPdfIcon.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mInstructionsUrl)) {
            mActionBarInstructionsIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The two flags are passed straight to EmbeddedBrowserActivity.start along with the URL.
     */
    private void loadAndOpenFile(String url, boolean hideShare, boolean ccrPdf){
        EmbeddedBrowserActivity.start(this, "", url, hideShare, ccrPdf);
    }


    /**
     * Passing this as the callback lets the error view call onReloadClicked; the toast is skipped
     * for HTTP 502 and falls back to the generic server message when errorMessage is empty.
     */
    @Override
    public void onLoadSubmissionsFailure(String errorMessage, int responseCode) {
        errorView.init(mContext, this, 0);
        errorView.setVisibility(View.VISIBLE);
        if (responseCode != HttpURLConnection.HTTP_BAD_GATEWAY) {
            Toast.makeText(this, TextUtils.isEmpty(errorMessage) ? getString(R.string.server_error_msg) : errorMessage, Toast.LENGTH_SHORT).show();
        }
        mProgressBar.setVisibility(View.GONE);
        mSubmitButton.setVisibility(View.VISIBLE);
    }

    /**
     * The status chooses the header text and background colour; any other status keeps the initial
     * title and colour. The header is inflated with no parent.
     */
    private View buildHeaderView(CCRSubmission.SubmissionStatus status) {
        String headerTitle = "";
        int headerColor = 0;
        if (status == CCRSubmission.SubmissionStatus.approved) {
            headerTitle = getString(R.string.submissions_listview_header_approved);
            headerColor = getResources().getColor(R.color.submission_list_item_header_approved_color);
        } else if (status == CCRSubmission.SubmissionStatus.declined) {
            headerTitle = getString(R.string.submissions_listview_header_declined);
            headerColor = getResources().getColor(R.color.submission_list_item_header_declined_color);
        } else if (status == CCRSubmission.SubmissionStatus.pending) {
            headerTitle = getString(R.string.submissions_listview_header_pending);
            headerColor = getResources().getColor(R.color.submission_list_item_header_pending_color);
        }
        View submissionsHeader = LayoutInflater.from(this).inflate(R.layout.header_listview_ccr_submissions, null);
        TextView headerLabel = (TextView) submissionsHeader.findViewById(R.id.header_label);
        headerLabel.setText(headerTitle);
        submissionsHeader.setBackgroundColor(headerColor);
        return submissionsHeader;
    }

    @NonNull
    private SwipeListViewTouchListener getSwipeListViewTouchListener() {
        // The swipe distance comes from a dimension resource, truncated to whole pixels.
        int swipeDistance = (int) getResources().getDimension(R.dimen.submission_list_item_swiping_distance);
        int animatedPanelId = R.id.submission_list_item_content_panel;
        int actionControlsPanelId = R.id.submission_swiping_panel;
        // Pairs the distance with the IDs of the panel that slides and the panel it uncovers with
        // the row's actions.
        SwipeListViewResource swipeListViewResource = new SwipeListViewResource(swipeDistance, animatedPanelId, actionControlsPanelId);
        SwipeListViewTouchListener swipeListViewTouchListener =
                new SwipeListViewTouchListener(mSubmissionsListView, new SwipeListViewCallBack() {

                    @Override
                    public void onOpened(View view, int position) {
                    }

                    @Override
                    public void onClosed(View view, int position) {

                    }

                    @Override
                    public void onDismiss(ListView listView, int deletedIndex) {
                        // Called after the delete animation with the list-wide position. Both the
                        // section adapter and the merge adapter are notified so positions and
                        // headers are recounted; each section's offset is again the position of
                        // its first row, the one after its header.
                        SubmissionsListAdapter submissionsAdapter = (SubmissionsListAdapter) mMergeAdapter.getAdapter(deletedIndex);
                        submissionsAdapter.remove(submissionsAdapter.getItem(deletedIndex - submissionsAdapter.getOffset()));
                        submissionsAdapter.notifyDataSetChanged();
                        mMergeAdapter.notifyDataSetChanged();
                        // In the earlier example, deleting position 5 removes declined index 0;
                        // the approved header then sits at 6 and its row at 7, so the loop resets
                        // approved's offset from 8 to 7.
                        for (int position = 1; position < mMergeAdapter.getCount(); position++) {
                            if (mMergeAdapter.getAdapter(position) instanceof SubmissionsListAdapter
                                    && !(mMergeAdapter.getAdapter(position - 1) instanceof SubmissionsListAdapter)) {
                                ((SubmissionsListAdapter) mMergeAdapter.getAdapter(position)).setOffset(position);
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {

                    }

                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                    }
                }, swipeListViewResource);
        return swipeListViewTouchListener;
    }

    /**
     * A load cancelled by onPause is restarted here; a cancelled delete is not retried.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mLoadCCRSubmissionsListTask != null && mLoadCCRSubmissionsListTask.isCancelled()) {
            onReloadClicked();
        }
    }

    /**
     * cancel(true) also interrupts the worker thread; the load task's cancelled state is what
     * onResume later checks.
     */
    @Override
    protected void onPause() {
        if (mLoadCCRSubmissionsListTask != null && mLoadCCRSubmissionsListTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadCCRSubmissionsListTask.cancel(true);
        }
        if (mDeleteCCRSubmissionTask != null && mDeleteCCRSubmissionTask.getStatus() != AsyncTask.Status.FINISHED) {
            mDeleteCCRSubmissionTask.cancel(true);
        }
        super.onPause();
    }

    /**
     * Handles only the three action bar views registered in setActionBar; other IDs are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.actionbar_back_button:
                closeActivity();
                break;
            case R.id.actionbar_instruction_ccr:
                openInstructionCCRFile();
                break;
            case R.id.actionbar_pdf_ccr:
                openPDFCCRFile();
                break;
        }
    }

    /**
     * The view binder wires this to the submit button with a debouncing listener; a RESULT_OK from
     * the create screen restarts this screen.
     */
    @OnClick(R.id.submit_button)
    void createNewSubmit() {
        Intent intent = new Intent(this, CreateNewSubmissionActivity.class);
        startActivityForResult(intent, START_CREATE_SUBMISSION_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Each call replaces the stored task, so onPause can cancel only the most recent delete; the
     * row view, position and submission are passed along to the delete callbacks.
     */
    @Override
    public void deleteSubmission(View listItem, int position, CCRSubmission submission) {
        mDeleteCCRSubmissionTask = new DeleteCCRSubmissionTask(this, listItem, position, submission);
        mDeleteCCRSubmissionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDeleteSubmissionSuccess(View listItem, int position, CCRSubmission submission) {
        // The position is read again from the row view, not taken from the callback, so it matches
        // the list as it is now after any earlier deletions.
        mSwipeTouchListener.performDeleteAnimation(listItem, mSubmissionsListView.getPositionForView(listItem), new ArrayList<>());
        trackDeleteSubmission(submission);
    }

    @Override
    public void onDeleteSubmissionFailure(String errorMessage) {
        // Falls back to the generic server message when errorMessage is empty.
        Toast.makeText(this, TextUtils.isEmpty(errorMessage) ? getString(R.string.server_error_msg) : errorMessage, Toast.LENGTH_SHORT).show();
    }

    public void closeActivity() {
        finish();
    }

    public void openInstructionCCRFile() {
        // Instructions open with hideShare true and ccrPdf false; the PDF opens with the opposite
        // values.
        loadAndOpenFile(mInstructionsUrl, true, false);
        trackViewInstruction();
    }

    public void openPDFCCRFile() {
        loadAndOpenFile(mPdfUrl, false, true);
    }


    /**
     * Subtracts the section's offset from the list position: in the example, position 6 with
     * declined offset 5 opens declined item 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubmissionsListAdapter submissionsListAdapter = (SubmissionsListAdapter) mMergeAdapter.getAdapter(position);
        int offset = submissionsListAdapter.getOffset();
        CCRSubmission submission = submissionsListAdapter.getItem(position - offset);
        SubmissionDetailsActivity.start(this, submission, START_SUBMISSION_DETAILS_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_CREATE_SUBMISSION_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            refreshActivity();
        }
        if (requestCode == START_SUBMISSION_DETAILS_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            refreshActivity();
        }
    }

    /**
     * Finishing and starting the same intent builds a fresh instance, which loads the list again
     * from scratch.
     */
    private void refreshActivity() {
        finish();
        startActivity(getIntent());
    }

    /**
     * The counts and whether each URL is non-empty are sent as properties of one event.
     */
    private void trackViewCCRList(int pending, int approved, int declined) {
        boolean hasInstructions = !TextUtils.isEmpty(mInstructionsUrl);
        boolean hasPdf = !TextUtils.isEmpty(mPdfUrl);

        AnalyticsHelper.getInstance().trackEvent("View CCR Node", new Properties()
                .putValue("Has instructions", hasInstructions)
                .putValue("# Pending Submissions", pending)
                .putValue("# Approved Submissions", approved)
                .putValue("# Declined Submissions", declined)
                .putValue("Has CCR PDF", hasPdf));
    }

    private void trackViewInstruction() {
        AnalyticsHelper.getInstance().trackEvent("View CCR Instructions");
    }

    private void trackDeleteSubmission(CCRSubmission submission) {
        AnalyticsHelper.getInstance().trackEvent("Delete CCR Submission", new Properties()
                .putValue("Submission ID", submission.getId())
                .putValue("Submission Status", submission.getSubmissionStatus())
                .putValue("Submission Response Length", submission.getDescription() != null ? submission.getDescription().length() : 0));
    }

    /**
     * Any unfinished load is cancelled before a new task replaces the field; the error view is
     * hidden and the progress bar shown while the new load runs.
     */
    @Override
    public void onReloadClicked() {
        if (mLoadCCRSubmissionsListTask != null && mLoadCCRSubmissionsListTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadCCRSubmissionsListTask.cancel(true);
        }
        errorView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mLoadCCRSubmissionsListTask = new LoadCCRSubmissionsListTask(this);
        mLoadCCRSubmissionsListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
