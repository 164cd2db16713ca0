/*
 * Shows a checkable list of competencies for a category and position, and returns the checked ones
 * to the caller. Intent extras supply the ids, a starting competency list and the caller's current
 * selection. onCreate starts an async load; its success callback may replace the list before the
 * adapter is built, and failure falls back to the list from the extras. Rows are pre-checked by
 * matching ids. On leaving, the adapter's checked rows are mapped back to competency objects and
 * set as an OK result. A pending load is cancelled in onStop and started again in onRestart.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.CCRCompetency;
import com.valvilor.src.services.asynctasks.LoadCCRCategoryPositionCompetenciesTask;
import com.valvilor.src.ui.adapters.list.SubmissionSelectionValuesAdapter;

import java.util.ArrayList;

/**
 * Activity that displays all the competencies in list format. The user can choose his own.
 */
public class CompetenciesListActivity extends AppCompatHockeyActivity implements View.OnClickListener,
        LoadCCRCategoryPositionCompetenciesTask.OnLoadCCRCategoryPositionCompetenciesCallbacks {

    /**
     * Extra keys; the selected-competencies key is also used for the result intent.
     */
    public static final String EXTRA_POSITION_ID = "position-id-extra";
    public static final String EXTRA_CATEGORY_ID = "category-id-extra";
    public static final String EXTRA_COMPETENCIES_KEY = "competencies-extra";
    public static final String EXTRA_SELECTED_COMPETENCIES_KEY = "selected-competencies-extra";

    private SubmissionSelectionValuesAdapter mSubmissionSelectionValuesAdapter;
    private String mPositionId;
    private String mCategoryId;
    /**
     * Row indexes in the list match indexes here, and setResult maps checked rows back through
     * this list.
     */
    private ArrayList<CCRCompetency> mCompetencies;
    /**
     * Starts as the caller's selection and is only replaced when a result is built.
     */
    private ArrayList<CCRCompetency> mSelectedCompetencies;
    private LoadCCRCategoryPositionCompetenciesTask mLoadCategoryPositionCompetenciesTask;

    private FrameLayout progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submission_selection_values);
        setActionBar();
        initialize();

        progressBar = (FrameLayout) findViewById(R.id.progress_bar_view);
        // Stays visible until a load callback hides it.
        progressBar.setVisibility(View.VISIBLE);

        // Arguments go in the order category id, then position id.
        mLoadCategoryPositionCompetenciesTask = new LoadCCRCategoryPositionCompetenciesTask(CompetenciesListActivity.this);
        mLoadCategoryPositionCompetenciesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mCategoryId, mPositionId);
    }


    /**
     * Sets and configures the toolbar
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        String title = getString(R.string.actionbar_competencies_title);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_centered);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        TextView mTitle = ((TextView) actionBar.getCustomView().findViewById(R.id.title));
        mTitle.setText(title);

        View customView = actionBar.getCustomView();

        customView.findViewById(R.id.actionbar_done_button).setOnClickListener(this);
        customView.findViewById(R.id.actionbar_back_button).setOnClickListener(this);
    }

    /**
     * Populates the activity with the loaded competencies
     *
     * @param competencies Competencies  feed
     */
    @Override
    public void onLoadCategoryPositionCompetenciesSuccess(ArrayList<CCRCompetency> competencies) {
        // A null or empty load keeps the list from the extras. For example, a load returning 0
        // items leaves the 5 items passed in the intent on screen.
        if (competencies != null && competencies.size() > 0) {
            mCompetencies = competencies;
        }
        setUIValues();
    }


    @Override
    public void onLoadCategoryPositionCompetenciesFailure(String errorMessage) {
        // Falls back to the competencies passed in the intent extras, if any.
        progressBar.setVisibility(View.GONE);
        if (mCompetencies != null) {
            setListAdapter();
        }
    }

    /**
     * Initialize the activity
     */
    private void initialize() {
        Intent intent = getIntent();
        if (intent != null) {
            mPositionId = intent.getStringExtra(EXTRA_POSITION_ID);
            mCategoryId = intent.getStringExtra(EXTRA_CATEGORY_ID);
            mCompetencies = intent.getParcelableArrayListExtra(EXTRA_COMPETENCIES_KEY);
            mSelectedCompetencies = intent.getParcelableArrayListExtra(EXTRA_SELECTED_COMPETENCIES_KEY);
        }
    }

    /**
     * Sets UI values
     */
    private void setUIValues() {
        progressBar.setVisibility(View.GONE);
        setListAdapter();
    }

    /**
     * Sets list adapter for the list view
     */
    private void setListAdapter() {

        ListView listView = (ListView) findViewById(R.id.selection_values_list_view);
        ArrayList<String> names = new ArrayList<>();  // Competencies names
        ArrayList<Integer> checkedArray = new ArrayList<>(); // Checked competencies

        // index is the row of each competency, so checkedArray holds row numbers. For A, B, C with
        // selection {C}, names is [A, B, C] and checked is [2]. Matching is by id, so parceled
        // copies from the extras still match.
        int index = 0;
        for (CCRCompetency competency : mCompetencies) {

            String competencyName = competency.getName();
            String competencyId = competency.getId();

            names.add(competencyName);
            if (mSelectedCompetencies != null) {
                for (CCRCompetency selectedCompetency : mSelectedCompetencies) {
                    if (selectedCompetency.getId().equals(competencyId)) {
                        checkedArray.add(index);
                        // Stopping at the first match adds each row at most once, even if the
                        // selection holds duplicate ids.
                        break;
                    }
                }
            }
            index++;
        }

        mSubmissionSelectionValuesAdapter = new SubmissionSelectionValuesAdapter(this, listView, names, true, checkedArray);
        listView.setAdapter(mSubmissionSelectionValuesAdapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back and done both save the result before closing, so checks made before pressing back
        // are still returned.
        switch (id) {

            case R.id.actionbar_back_button:
                sendResultBack();
                break;

            case R.id.actionbar_done_button:
                sendResultBack();
                break;
        }
    }

    /**
     * Sends the result back to the calling activity and finishes the activity
     */
    private void sendResultBack() {
        setResult();
        finish();
    }

    @Override
    protected void onStop() {
        // A load that has not finished is cancelled when the activity stops. It is restarted
        // in onRestart when the user returns.
        if (mLoadCategoryPositionCompetenciesTask != null && mLoadCategoryPositionCompetenciesTask.getStatus() != AsyncTask.Status.FINISHED) {
            // Passing true lets the task's worker thread be interrupted if it is already running.
            mLoadCategoryPositionCompetenciesTask.cancel(true);
        }

        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a cancelled load is rerun; one that finished before the stop is not. A new task
        // object is needed because an AsyncTask instance can be executed only once.
        if (mLoadCategoryPositionCompetenciesTask != null && mLoadCategoryPositionCompetenciesTask.isCancelled()) {
            mLoadCategoryPositionCompetenciesTask = new LoadCCRCategoryPositionCompetenciesTask(CompetenciesListActivity.this);
            mLoadCategoryPositionCompetenciesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mCategoryId, mPositionId);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling so the caller receives the selection.
        sendResultBack();

        super.onBackPressed();
    }

    /**
     * Sets results and stores it in an Intent object. The intent object is send back to the calling activity
     */
    private void setResult() {
        // If no adapter was ever built, for example the load is still running or failed with no
        // list in the extras, no result is set and the caller gets the default cancelled result.
        if (mSubmissionSelectionValuesAdapter != null) {
            ArrayList<Integer> checkedPositions = mSubmissionSelectionValuesAdapter.getChosenPositions();
            mSelectedCompetencies = new ArrayList<>();
            // Checked rows [0, 2] give the competencies at indexes 0 and 2, in that order. A null
            // list of positions gives an empty selection, which is still returned with RESULT_OK.
            for (int i = 0; checkedPositions != null && i < checkedPositions.size(); i++) {

                int checkedPosition = checkedPositions.get(i);
                CCRCompetency selectedCompetency = mCompetencies.get(checkedPosition);
                mSelectedCompetencies.add(selectedCompetency);
            }

            Intent resultData = new Intent();
            resultData.putExtra(EXTRA_SELECTED_COMPETENCIES_KEY, mSelectedCompetencies);

            // Sets resulting data
            setResult(Activity.RESULT_OK, resultData);
        }
    }

}
