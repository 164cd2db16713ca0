/*
 * Shows a list of positions passed in by the launching intent, plus an optional free-text custom
 * position, and returns the user's choice as the activity result. onCreate shows a progress
 * overlay and starts GetSchoolInfoTask for the logged-in user's school. Only when onGetSchoolInfo
 * reports whether custom positions are allowed are the intent extras read and the list built, so
 * the adapter stays null until then. The action bar back and done buttons and the system back key
 * each go through sendResultBack, which packs the chosen position and the custom text into the
 * result intent.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.CCRPosition;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.asynctasks.GetSchoolInfoTask;
import com.valvilor.src.ui.adapters.list.SubmissionSelectionValuesAdapter;

import java.util.ArrayList;
import java.util.List;

public class PositionsListActivity extends AppCompatHockeyActivity implements View.OnClickListener, GetSchoolInfoTask.OnLoadSchoolInfoCallbacks {

    /**
     * These keys serve both directions: the positions list is only read from the input, while the
     * selected position and custom text are read from the input and written back into the result.
     */
    public static final String EXTRA_POSITIONS_KEY = "positions-extra";
    public static final String EXTRA_SELECTED_POSITION_KEY = "selected-position-extra";
    public static final String EXTRA_CUSTOM_POSITION_KEY = "custom-position-extra";

    private FrameLayout progressBar;
    /**
     * Row indices in the adapter match indices in this list, because setListAdapter adds names in
     * list order; setResult relies on that to map a chosen row back to a CCRPosition.
     */
    private List<CCRPosition> mPositions;
    private CCRPosition mSelected;
    private SubmissionSelectionValuesAdapter mSubmissionSelectionValuesAdapter;
    private String mCustomPosition;
    private boolean mEnableCustomPositions;
    private GetSchoolInfoTask mGetSchoolInfoTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submission_selection_values);

        setActionBar();

        final User user = UserWrapper.getLoggedUser();
        final String schoolId = user.getSchool().getId();

        progressBar = (FrameLayout) findViewById(R.id.progress_bar_view);
        progressBar.setVisibility(View.VISIBLE);

        mGetSchoolInfoTask = new GetSchoolInfoTask(this);
        // The task runs on the thread pool executor rather than the default serial one, so it
        // doesn't queue behind other AsyncTasks. The school id comes from the logged-in user, so a
        // user with a school must exist before this screen opens.
        mGetSchoolInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, schoolId);
    }

    @Override
    public void onGetSchoolInfo(final boolean enableCustomPositions) {
        // This is stored before setUIValues runs, because setUIValues reads it to decide whether
        // to show the custom panel.
        mEnableCustomPositions = enableCustomPositions;

        initialize();
        setUIValues();
    }

    private void setActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        final String title = getString(R.string.actionbar_positions_title);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_centered);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        ((TextView) actionBar.getCustomView().findViewById(R.id.title)).setText(title);
        final View actionBarCustomView = actionBar.getCustomView();
        actionBarCustomView.findViewById(R.id.actionbar_done_button).setOnClickListener(this);
        actionBarCustomView.findViewById(R.id.actionbar_back_button).setOnClickListener(this);
    }

    private void initialize() {
        final Intent intent = getIntent();
        if (intent != null) {
            // An absent extra leaves its field null. A null mSelected means no row is pre-checked,
            // and a null custom text leaves the edit box empty.
            mSelected = (CCRPosition) intent.getParcelableExtra(EXTRA_SELECTED_POSITION_KEY);

            mPositions = intent.getParcelableArrayListExtra(EXTRA_POSITIONS_KEY);
            mCustomPosition = intent.getStringExtra(EXTRA_CUSTOM_POSITION_KEY);
        }
    }

    private void setUIValues() {
        progressBar.setVisibility(View.GONE);

        // The saved custom text is restored even when the custom panel stays hidden.
        if (!TextUtils.isEmpty(mCustomPosition)) {
            final EditText customPositionEditText = (EditText) findViewById(R.id.custom_position_edit_view);
            customPositionEditText.setText(mCustomPosition);
        }

        if (mEnableCustomPositions) {
            findViewById(R.id.custom_panel).setVisibility(View.VISIBLE);
        }

        setListAdapter();
    }

    private void setListAdapter() {
        final ListView listView = (ListView) findViewById(R.id.selection_values_list_view);
        final ArrayList<String> selectionValues = new ArrayList<>();
        final ArrayList<Integer> chosenPositions = new ArrayList<>();

        // index counts rows so the matching row number can be recorded. For example, with
        // positions [A, B, C] and mSelected carrying B's id, chosenPositions becomes [1].
        int index = 0;
        for (final CCRPosition position : mPositions) {
            final String positionName = position.getName();
            final String positionId = position.getId();

            selectionValues.add(positionName);

            // Matching is by id rather than by object, since the selected position arrives as a
            // separate parcel.
            if (mSelected != null && mSelected.getId().equals(positionId)) {
                chosenPositions.add(index);
            }
            index++;
        }

        mSubmissionSelectionValuesAdapter = new SubmissionSelectionValuesAdapter(this, listView, selectionValues, false, chosenPositions);
        listView.setAdapter(mSubmissionSelectionValuesAdapter);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        // Both buttons store the result and close; there is no separate cancel path.
        switch (id) {
            case R.id.actionbar_back_button:
                sendResultBack();
                break;
            case R.id.actionbar_done_button:
                sendResultBack();
                break;
        }
    }

    private void sendResultBack() {
        setResult();
        finish();
    }

    @Override
    public void onBackPressed() {
        sendResultBack();

        super.onBackPressed();
    }

    private void setResult() {
        // Before onGetSchoolInfo has built the adapter nothing is set, so leaving early returns
        // the activity's default result, RESULT_CANCELED.
        if (mSubmissionSelectionValuesAdapter != null) {
            final Intent intent = new Intent();
            final ArrayList<Integer> positions = mSubmissionSelectionValuesAdapter.getChosenPositions();
            final EditText customPositionEditText = (EditText) findViewById(R.id.custom_position_edit_view);
            // The custom text is always put into the result, even when it is empty.
            final String customPosition = customPositionEditText.getText().toString();
            intent.putExtra(EXTRA_CUSTOM_POSITION_KEY, customPosition);

            //if there is a custom position entered, we select it
            if (TextUtils.isEmpty(customPosition)) {
                // If the custom text is empty, the first chosen row is mapped back through
                // mPositions. For example, chosen [2] yields mPositions.get(2), and no chosen rows
                // yields null. Non-empty custom text clears mSelected regardless of any checked
                // row.
                if (positions != null && positions.size() > 0) {
                    final int selectedPosition = positions.get(0);
                    mSelected = mPositions.get(selectedPosition);
                }
                else {
                    mSelected = null;
                }
            }
            else {
                mSelected = null;
            }

            // The extra may hold null, which tells the caller that no list position was picked.
            intent.putExtra(EXTRA_SELECTED_POSITION_KEY, mSelected);
            setResult(Activity.RESULT_OK, intent);
        }
    }
}
