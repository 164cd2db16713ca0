/*
 * Drives a form for creating a CCR submission: it loads categories and competencies in the
 * background, then lets the user pick a category, a position and competencies on list screens
 * whose results return through onActivityResult, and pick start and end dates in a dialog. Each
 * pick reshapes the dependent part of the form, and a category pick clears everything after it.
 * Done copies the edit texts into fields, validates them, and sends a built submission with a
 * background task whose success closes the screen with RESULT_OK. Both tasks answer through
 * callback interfaces this class implements.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.models.core.CCRCategory;
import com.valvilor.src.models.core.CCRCompetency;
import com.valvilor.src.models.core.CCRCreateSubmissionAssets;
import com.valvilor.src.models.core.CCRPosition;
import com.valvilor.src.models.core.CCRSubmission;
import com.valvilor.src.models.core.CCRSupervisor;
import com.valvilor.src.services.asynctasks.CreateCCRSubmissionTask;
import com.valvilor.src.services.asynctasks.LoadCCRCategoriesAndCompetenciesTask;
import com.valvilor.src.ui.dialogs.DateTimePickerDialog;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity responsible for creating a new CCR submission.
 */
public class CreateNewSubmissionActivity extends AppCompatHockeyActivity
        implements View.OnClickListener, DateTimePickerDialog.DialogCallBack,
        LoadCCRCategoriesAndCompetenciesTask.OnLoadCCRSubmissionCategoriesCallbacks, CreateCCRSubmissionTask.OnCreateCCRSubmissionCallbacks, PageErrorView.PageErrorViewCallback {

    /**
     * Display pattern for chosen dates: abbreviated month name and four-digit year, with no day or
     * time.
     */
    public static final String DEFAULT_DATE_FORMAT = "MMM yyyy";
    private TextView title;
    /**
     * Filled from the loaded assets; stays null until a load succeeds with non-null assets.
     */
    private ArrayList<CCRCategory> mCategories;
    /**
     * All competencies from the loaded assets; when null or empty, no competency pick is required
     * and the competencies panel stays hidden.
     */
    private ArrayList<CCRCompetency> mCompetencies;
    /**
     * Positions of the selected category, refreshed from it before the positions screen opens.
     */
    private ArrayList<CCRPosition> mCurrentPositions;

    /**
     * Choices returned by the list screens; the category is the root, and choosing it clears every
     * later choice through resetFields.
     */
    private CCRCategory mSelectedCategory;
    private CCRPosition mSelectedPosition;
    private ArrayList<CCRCompetency> mSelectedCompetencies;
    /**
     * The values from here to mSubmissionDescription are copied from the edit texts only when Done
     * is pressed, so between presses they may lag behind what is on screen.
     */
    private String mSubmissionCustomPosition;
    private String mSubmissionCustomTotalHours;
    /**
     * Start and end dates; set to now once loading succeeds, cleared by a category pick, and set
     * again from the date picker.
     */
    private Date mSubmissionFrom;
    private Date mSubmissionTo;
    private String mSubmissionSupervisorCustomName;
    private String mSubmissionSupervisorCustomEmail;
    private String mSubmissionDescription;

    /**
     * Built only after validation passes and handed to the create task.
     */
    private CCRSubmission mSubmission;
    private CreateCCRSubmissionTask mCreateCCRSubmissionTask;
    /**
     * Holds the most recent load task so that onDestroy can cancel it; initialize replaces it on
     * every reload.
     */
    private LoadCCRCategoriesAndCompetenciesTask mLoadCCRSubmissionsListTask;
    private ProgressBar progressBar;
    private PageErrorView errorView;
    /**
     * Request codes that tell onActivityResult which list screen is answering; they must stay
     * distinct.
     */
    private int START_CATEGORIES_ACTIVITY_REQUEST_CODE = 1;
    private int START_POSITIONS_ACTIVITY_REQUEST_CODE = 2;
    private int START_COMPETENCIES_ACTIVITY_REQUEST_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up before initialize runs, because initialize and the load
        // callbacks use errorView and progressBar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_submission);
        progressBar = findViewById(R.id.skinable_progress_bar);
        errorView = findViewById(R.id.error_view);
        title = findViewById(R.id.title);
        setActionBar();
        initialize();
    }



    /**
     * Configure Action Bar
     */
    private void setActionBar() {

        ActionBar actionBar = getSupportActionBar();
        final String Title = getString(R.string.activity_create_new_submission_actionbar_title);
        // Shows only the custom centered layout, so the title, Done and back controls below come
        // from that layout rather than the standard bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_centered);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        TextView titleTextView = actionBar.getCustomView().findViewById(R.id.title);
        titleTextView.setText(Title);

        final View actionbarView = actionBar.getCustomView();

        // Handle the DONE button click
        TextView doneButton = actionbarView.findViewById(R.id.actionbar_done_button);
        doneButton.setText(R.string.activity_create_new_submission_actionbar_action_button);
        // Done and back both go to onClick, which tells them apart by view id.
        doneButton.setOnClickListener(this);

        // Handle the BACK button click
        actionbarView.findViewById(R.id.actionbar_back_button).setOnClickListener(this);
        ImageView iconBack = actionbarView.findViewById(R.id.actionbar_back_icon);
        // The back control shows a cross icon; pressing it finishes the screen without saving
        // anything.
        iconBack.setImageResource(R.drawable.ic_toolbar_cross);

    }

    private void initialize() {
        // Hidden again here so that a reload from the error view starts without the error showing.
        errorView.setVisibility(View.GONE);
        mLoadCCRSubmissionsListTask = new LoadCCRCategoriesAndCompetenciesTask(this);
        // Runs on the shared thread pool instead of the default serial executor, so it does not
        // wait behind other tasks started with plain execute.
        mLoadCCRSubmissionsListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onLoadSubmissionCategoriesSuccess(CCRCreateSubmissionAssets CCRCreateSubmissionAssets) {
        // With null assets the lists keep their earlier values, which are null on the first load,
        // and the form still opens with no categories and no required competencies.
        if (CCRCreateSubmissionAssets != null) {
            mCategories = CCRCreateSubmissionAssets.getCategories();
            mCompetencies = CCRCreateSubmissionAssets.getCompetencies();
        }
        // Click handlers are attached only after loading, so the cells do nothing while data is
        // still on its way.
        setUIActions();
        setUIValues();

    }

    @Override
    public void onLoadSubmissionCategoriesFailure(String errorMessage) {
        // The spinner is hidden for any failure, but only the exact message "No Internet" shows
        // the error view with its reload action.
        progressBar.setVisibility(View.GONE);
        if (errorMessage.equals("No Internet")){
            errorView.init(this, this, 0);
            errorView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Configure all Onclick callbacks from the user interface elements
     */
    private void setUIActions() {
        // The position and competency handlers are attached here too, but openPositionsValues
        // needs a selected category; its cell is shown only once a category is chosen.
        findViewById(R.id.category_cell).setOnClickListener(this);
        findViewById(R.id.position_cell).setOnClickListener(this);
        findViewById(R.id.competencies_cell).setOnClickListener(this);
        findViewById(R.id.start_date_cell).setOnClickListener(this);
        findViewById(R.id.end_date_cell).setOnClickListener(this);
    }

    /**
     * Configure all User interface elements before the User interact with interface
     */
    private void setUIValues() {
        progressBar.setVisibility(View.GONE);
        findViewById(R.id.category_cell).setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        // Both dates default to the current moment, so the picker opens on now; a later category
        // pick clears them again.
        mSubmissionFrom = Calendar.getInstance().getTime();
        mSubmissionTo = Calendar.getInstance().getTime();
    }

    /**
     * Updates the user interface panels based on the categories assets array. If there is no
     * position to display, updates UI to display position fields, if the user wants to type
     * a custom position name
     */

    private void updateUIViewAfterCategorySelection() {
        // UI elements
        LinearLayout otherFieldsPanel = findViewById(R.id.submission_other_fields_panel);
        // Everything that a category pick affects is looked up on each call rather than kept in
        // fields.
        LinearLayout positionCell = findViewById(R.id.position_cell);
        TextView positionView = findViewById(R.id.chosen_position_text_view);
        TextView categoryView = findViewById(R.id.chosen_category_text_view);
        LinearLayout positionNonEditablePanel = findViewById(R.id.position_non_editable_cell);
        EditText positionEditText = findViewById(R.id.position_edit_view);
        TextView fromDateView = findViewById(R.id.chosen_start_date_text_view);
        TextView toDateView = findViewById(R.id.chosen_end_date_text_view);

        // A new category hides the rest of the form and clears the shown position and dates, so
        // the user must choose a position before the other fields appear.
        if (mSelectedCategory != null) {
            positionCell.setVisibility(View.VISIBLE);
            positionNonEditablePanel.setVisibility(View.VISIBLE);
            positionEditText.setVisibility(View.GONE);
            otherFieldsPanel.setVisibility(View.GONE);
            categoryView.setText(mSelectedCategory.getName());
            positionView.setText("");
            fromDateView.setText("");
            toDateView.setText("");
        } else {
            positionCell.setVisibility(View.GONE);
            otherFieldsPanel.setVisibility(View.GONE);
        }
        // Runs after the views are updated and before the position check, so mSelectedPosition is
        // already null when updateUIViewAfterPositionSelection is called below.
        resetFields();
        if (mSelectedCategory != null) {
            mCurrentPositions = mSelectedCategory.getPositions();
            // A category with no positions goes straight to the custom entry layout, where the
            // user types the position, hours and supervisor.
            if (mCurrentPositions == null || mCurrentPositions.size() == 0) {
                updateUIViewAfterPositionSelection(true);
            }
        }
    }

    /**
     * Updates the user interface panels after a position from the positions array was chosen.
     * If there is no position to display, updates UI to display position fields, if the user wants to type
     * a custom position name
     */
    private void updateUIViewAfterPositionSelection(boolean displayCustomPositionFields) {
        // Two passes follow: the first sets visibility by mode (listed position, custom position
        // or nothing), the second fills values and swaps each empty listed value for its edit
        // text.
        LinearLayout otherFieldsPanel = findViewById(R.id.submission_other_fields_panel);
        LinearLayout competenciesContainerPanel = findViewById(R.id.competencies_container);
        LinearLayout positionNonEditableCell = findViewById(R.id.position_non_editable_cell);
        LinearLayout supervisorNonEditableCell = findViewById(R.id.supervisor_not_editable_cell);
        LinearLayout totalHoursNonEditableCell = findViewById(R.id.total_hours_non_editable_cell);
        EditText positionEditText = findViewById(R.id.position_edit_view);
        EditText supervisorNameEditText = findViewById(R.id.supervisor_custom_name_edit_text);
        EditText supervisorPhoneEditText = findViewById(R.id.supervisor_custom_phone_edit_text);
        EditText totalHoursEditText = findViewById(R.id.total_hours_edit_view);
        TextView chosenPositionView = findViewById(R.id.chosen_position_text_view);
        TextView chosenTotalHoursView = findViewById(R.id.chosen_hours_text_view);
        TextView chosenSupervisorView = findViewById(R.id.chosen_supervisor_text_view);
        EditText descriptionEditView = findViewById(R.id.description_edit_text);
        View divider = findViewById(R.id.divider_hours);
        TextView chosenCompetenciesView = findViewById(R.id.chosen_competencies_text_view);
        String selectedPositionSupervisorName = "";
        String selectedPositionName;
        String selectedPositionHours;
        String selectedPositionDescription;
        CCRSupervisor selectedPositionSupervisor;

        // The earlier competency pick is dropped, and its text is cleared at the end, because the
        // competencies screen is filtered by the selected position's id.
        mSelectedCompetencies = null;
        if (mSelectedPosition != null) {
            // A listed position either hides hours completely, when hours are disabled, or shows
            // them read-only; the hours edit text appears only for custom positions or listed ones
            // with empty hours.
            if (mSelectedPosition.isHoursDisabled()) {
                totalHoursNonEditableCell.setVisibility(View.GONE);
                totalHoursEditText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                totalHoursNonEditableCell.setVisibility(View.VISIBLE);
                totalHoursEditText.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
            }

            positionNonEditableCell.setVisibility(View.VISIBLE);
            supervisorNonEditableCell.setVisibility(View.VISIBLE);
            positionEditText.setVisibility(View.GONE);
            supervisorNameEditText.setVisibility(View.GONE);
            supervisorPhoneEditText.setVisibility(View.GONE);
            otherFieldsPanel.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(mSubmissionCustomPosition) || displayCustomPositionFields) {
            positionNonEditableCell.setVisibility(View.GONE);
            supervisorNonEditableCell.setVisibility(View.GONE);
            totalHoursNonEditableCell.setVisibility(View.GONE);
            positionEditText.setVisibility(View.VISIBLE);
            supervisorNameEditText.setVisibility(View.VISIBLE);
            supervisorPhoneEditText.setVisibility(View.VISIBLE);
            totalHoursEditText.setVisibility(View.VISIBLE);
            otherFieldsPanel.setVisibility(View.VISIBLE);
            positionEditText.setText(mSubmissionCustomPosition);
            descriptionEditView.setEnabled(true);
        } else {
            otherFieldsPanel.setVisibility(View.GONE);
        }

        if (mSelectedPosition != null) {
            selectedPositionSupervisor = mSelectedPosition.getSupervisor();
            selectedPositionName = mSelectedPosition.getName();
            selectedPositionHours = mSelectedPosition.getHours();
            selectedPositionDescription = mSelectedPosition.getDescription();
            boolean hoursDisabled = mSelectedPosition.isHoursDisabled();
            if (selectedPositionSupervisor != null)
                selectedPositionSupervisorName = selectedPositionSupervisor.getName();

            // Each empty value from the position falls back to editing: for example, a position
            // with a name but no supervisor name shows its name read-only and shows the supervisor
            // name and contact fields for typing.
            if (TextUtils.isEmpty(selectedPositionName)) {
                positionNonEditableCell.setVisibility(View.GONE);
                positionEditText.setVisibility(View.VISIBLE);
            } else {
                chosenPositionView.setText(selectedPositionName);
            }

            if (hoursDisabled) totalHoursNonEditableCell.setVisibility(View.GONE);
            else if (TextUtils.isEmpty(selectedPositionHours)) {
                totalHoursNonEditableCell.setVisibility(View.GONE);
                totalHoursEditText.setVisibility(View.VISIBLE);
            } else chosenTotalHoursView.setText(selectedPositionHours);

            if (TextUtils.isEmpty(selectedPositionSupervisorName)) {
                supervisorNonEditableCell.setVisibility(View.GONE);
                supervisorNameEditText.setVisibility(View.VISIBLE);
                supervisorPhoneEditText.setVisibility(View.VISIBLE);
            } else {
                chosenSupervisorView.setText(selectedPositionSupervisorName);
            }

            // A description from the position is shown locked, so the submitted description is
            // that text; otherwise the user must type one, since validation requires a non-empty
            // description.
            if (!TextUtils.isEmpty(selectedPositionDescription)) {
                descriptionEditView.setText(selectedPositionDescription);
                descriptionEditView.setEnabled(false);
            } else {
                descriptionEditView.setText("");
                descriptionEditView.setEnabled(true);
            }

        } else if (!TextUtils.isEmpty(mSubmissionCustomPosition) || displayCustomPositionFields) {
            chosenPositionView.setText(mSubmissionCustomPosition);
            descriptionEditView.setText("");
            descriptionEditView.setEnabled(true);
        }

        // The competencies panel depends only on the loaded list, not on the position, matching
        // the competency rule in isSubmissionValid.
        if (mCompetencies != null && mCompetencies.size() != 0) {
            competenciesContainerPanel.setVisibility(View.VISIBLE);
        } else {
            competenciesContainerPanel.setVisibility(View.GONE);
        }
        chosenCompetenciesView.setText("");
    }

    /**
     * Updates the user interface panels after competencies were chosen.
     */
    private void updateUIViewAfterCompetencySelection() {
        // UI elements
        TextView chosenCompetenciesView = findViewById(R.id.chosen_competencies_text_view);
        // Names are joined with a comma after each one, so two picks named A and B show as "A,B,";
        // an empty or null result leaves the text unchanged.
        if (mSelectedCompetencies != null && mSelectedCompetencies.size() > 0) {
            String competencyNames = "";
            for (int i = 0; i < mSelectedCompetencies.size(); i++) {
                competencyNames += mSelectedCompetencies.get(i).getName() + ",";
            }

            chosenCompetenciesView.setText(competencyNames);
        }
    }

    @Override
    protected void onDestroy() {
        // Loading starts only in onCreate and onReloadClicked, so unfinished tasks are cancelled
        // only when the screen goes, and a load goes on while the app is in the background.
        if (mCreateCCRSubmissionTask != null && mCreateCCRSubmissionTask.getStatus() != AsyncTask.Status.FINISHED)
            mCreateCCRSubmissionTask.cancel(true);
        // Only tasks that have not finished are cancelled; a finished task is left as it is.
        if (mLoadCCRSubmissionsListTask != null && mLoadCCRSubmissionsListTask.getStatus() != AsyncTask.Status.FINISHED)
            mLoadCCRSubmissionsListTask.cancel(true);
        // The parent onDestroy runs after the tasks are cancelled.
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {

        // Every case returns, so clicks on views with other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.actionbar_back_button :
                this.finish();
                return;
            case R.id.actionbar_done_button :
                createNewSubmission();
                return;
            case R.id.category_cell :
                openCategoriesScreen();
                return;
            case R.id.position_cell :
                openPositionsValues();
                return;
            case R.id.competencies_cell :
                viewAllCompetenciesValues();
                return;
            case R.id.start_date_cell :
                // The boolean passed to the picker marks which date is being edited: true for
                // start, false for end. onDatePickerClose reads it back to choose the field.
                showDateTimePicker(mSubmissionFrom, true);
                return;
            case R.id.end_date_cell :
                showDateTimePicker(mSubmissionTo, false);
                return;
        }

    }

    private void openCategoriesScreen() {
        Intent showAllCategories = new Intent(this, CategoriesListActivity.class);
        // The current selection and the full list are both passed, so the list screen can mark the
        // existing choice.
        showAllCategories.putExtra("selected-category-extra", mSelectedCategory);
        showAllCategories.putParcelableArrayListExtra("categories-extra", mCategories);
        startActivityForResult(showAllCategories, START_CATEGORIES_ACTIVITY_REQUEST_CODE);
    }

    private void openPositionsValues() {
        Intent showAllPositions = new Intent(this, PositionsListActivity.class);
        // Refreshed from the category so the list matches the current category; this needs
        // mSelectedCategory to be non-null.
        mCurrentPositions = mSelectedCategory.getPositions();
        showAllPositions.putExtra("selected-position-extra", mSelectedPosition);
        showAllPositions.putParcelableArrayListExtra("positions-extra", mCurrentPositions);
        startActivityForResult(showAllPositions, START_POSITIONS_ACTIVITY_REQUEST_CODE);
    }

    private void viewAllCompetenciesValues() {
        Intent showAllCompetencies = new Intent(this, CompetenciesListActivity.class);
        // The position and category ids are added only when set, so the competencies screen
        // receives only the ids it has.
        if (mSelectedPosition != null)
            showAllCompetencies.putExtra("position-id-extra", mSelectedPosition.getId());
        if (mSelectedCategory != null)
            showAllCompetencies.putExtra("category-id-extra", mSelectedCategory.getId());
        showAllCompetencies.putExtra("selected-competencies-extra", mSelectedCompetencies);
        showAllCompetencies.putParcelableArrayListExtra("competencies-extra", mCompetencies);
        startActivityForResult(showAllCompetencies, START_COMPETENCIES_ACTIVITY_REQUEST_CODE);
    }

    private void showDateTimePicker(Date dateToShow, boolean animated) {
        DateTimePickerDialog datetimePicker = new DateTimePickerDialog(this);
        datetimePicker.setCallBack(this);
        // The second argument is the start-or-end marker that comes back in onDatePickerClose.
        datetimePicker.initDialog(dateToShow, animated, false, true);
    }


    @Override
    public void onDatePickerClose(Date date, boolean animated) {
        // minDate is computed as one hour before now, but the code below never reads it.
        Date minDate;
        Calendar minDateCalendar = Calendar.getInstance();
        minDateCalendar.add(Calendar.HOUR, -1);
        minDate = minDateCalendar.getTime();

        // A null date means the picker closed without a pick, and both dates keep their earlier
        // values.
        if (date != null) {
            TextView fromDateView = findViewById(R.id.chosen_start_date_text_view);
            TextView toDateView = findViewById(R.id.chosen_end_date_text_view);
            String fromDate;
            String toDate;

            // animated carries the start-or-end marker from showDateTimePicker: true updates the
            // start date and field, false the end.
            if (animated) {
                // Dates are shown without the time, only as month and year.
                fromDate = formatSelectedDate(date, false);
                mSubmissionFrom = date;
                fromDateView.setText(fromDate);
            } else {
                toDate = formatSelectedDate(date, false);
                mSubmissionTo = date;
                toDateView.setText(toDate);
            }
        }
    }

    private boolean isSubmissionValid() {

        // A category is needed, plus either a listed position or a custom name. Without a listed
        // position, custom hours, supervisor name and supervisor contact are all needed too; with
        // one, none of them are.
        return (mSelectedCategory != null) &&
                (((mSelectedPosition != null || !TextUtils.isEmpty(mSubmissionCustomPosition))) &&
                    (mSelectedPosition != null || !TextUtils.isEmpty(mSubmissionCustomPosition) &&
                        (!TextUtils.isEmpty(mSubmissionCustomTotalHours)) && !TextUtils.isEmpty(mSubmissionSupervisorCustomEmail) && !TextUtils.isEmpty(mSubmissionSupervisorCustomName))) &&
                (mSubmissionFrom != null && mSubmissionTo != null)  &&

                // Not requiring competencies unless competencies exist
                ((mSelectedCompetencies != null && mSelectedCompetencies.size() != 0)
                    || mCompetencies == null || mCompetencies.size() == 0) &&
                (!TextUtils.isEmpty(mSubmissionDescription));
    }

    private void createNewSubmission() {
        // Must run first, since validation reads the fields filled from the edit texts.
        extractSubmissionFormValues();

        String startTime;
        String endTime;
        boolean isSubmissionValid;
        // Wire format for dates: four-digit year, two-digit month and two-digit day joined by
        // hyphens, in the device's default locale and time zone.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        isSubmissionValid = isSubmissionValid();
        // An invalid form shows one general message without naming the missing field, and nothing
        // is sent.
        if (!isSubmissionValid) {
            final String validationErrorMessage = getString(R.string.create_new_submission_validation_error_message);
            Toast.makeText(this, validationErrorMessage, Toast.LENGTH_LONG).show();
        } else {
            startTime = dateFormatter.format(mSubmissionFrom);
            endTime = dateFormatter.format(mSubmissionTo);
            mSubmission = new CCRSubmission();
            mSubmission.setCategory(mSelectedCategory);
            mSubmission.setPosition(mSelectedPosition);
            // Only a listed position gives a supervisor object; custom supervisor name and contact
            // are always set below and may be empty strings.
            if (mSelectedPosition != null) {
                CCRSupervisor supervisor = mSelectedPosition.getSupervisor();
                mSubmission.setSupervisor(supervisor);
            }
            // The custom position name and hours are sent even when a listed position is also set.
            mSubmission.setPositionName(mSubmissionCustomPosition);
            mSubmission.setHours(mSubmissionCustomTotalHours);
            mSubmission.setFromDate(startTime);
            mSubmission.setToDate(endTime);
            mSubmission.setSupervisorName(mSubmissionSupervisorCustomName);
            mSubmission.setSupervisorEmail(mSubmissionSupervisorCustomEmail);
            mSubmission.setCompetencies(mSelectedCompetencies);
            mSubmission.setDescription(mSubmissionDescription);
            mCreateCCRSubmissionTask = new CreateCCRSubmissionTask(this);
            // The result comes back through onCreateCCRSubmissionSuccess or
            // onCreateCCRSubmissionFailure; a second Done press before that starts a new task and
            // replaces the field.
            mCreateCCRSubmissionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mSubmission);
        }
    }


    /**
     * Reads the current values of the submission form fields into the activity state
     */

    @NonNull
    private void extractSubmissionFormValues() {
        EditText descriptionView = findViewById(R.id.description_edit_text);
        EditText positionEditText = findViewById(R.id.position_edit_view);
        EditText totalHoursEditText = findViewById(R.id.total_hours_edit_view);
        EditText supervisorNameEditText = findViewById(R.id.supervisor_custom_name_edit_text);
        EditText supervisorPhoneEditText = findViewById(R.id.supervisor_custom_phone_edit_text);
        // Hidden edit texts are read as well, so these values hold whatever those fields contain;
        // getText always gives text, so these are never null, only possibly empty.
        mSubmissionCustomPosition = positionEditText.getText().toString();
        mSubmissionCustomTotalHours = totalHoursEditText.getText().toString();
        mSubmissionSupervisorCustomName = supervisorNameEditText.getText().toString();
        mSubmissionSupervisorCustomEmail = supervisorPhoneEditText.getText().toString();
        mSubmissionDescription = descriptionView.getText().toString();
    }


    @Override
    public void onCreateCCRSubmissionSuccess(CCRSubmission createdSubmission) {
        // Tells the calling screen that a submission was created before closing.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCreateCCRSubmissionFailure(String error) {
        // Uses the generic server message when the error is null or empty; the form stays open
        // with its values so the user can try again.
        Toast.makeText(this, TextUtils.isEmpty(error) ? getString(R.string.server_error_msg) : error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears every choice and typed value except the category and the loaded lists, so the dates
     * are null until picked again.
     */
    private void resetFields() {
        mSelectedPosition = null;
        mSelectedCompetencies = null;
        mSubmissionCustomPosition = null;
        mSubmissionCustomTotalHours = null;
        mSubmissionFrom = null;
        mSubmissionTo = null;
        mSubmissionSupervisorCustomName = null;
        mSubmissionSupervisorCustomEmail = null;
        mSubmissionDescription = null;
        mSubmission = null;
    }


    /**
     * @param date: the date to be displayed. Either from or to.
     * @param shouldDisplayTime: toggle display time visibility option.
     * @return formatted string adjusted to the requested date format
     */
    private String formatSelectedDate(Date date, boolean shouldDisplayTime) {

        // Uses the default time zone, so the hour and minute match the device's local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // HOUR is the 12-hour field, giving 0 to 11; 0 becomes 12 below, so noon and midnight read
        // 12:xx with PM or AM.
        int hour = calendar.get(Calendar.HOUR);
        int minutes = calendar.get(Calendar.MINUTE);
        int period = calendar.get(Calendar.AM_PM);
        String time;
        String formattedDate;

        if (hour == 0)
            hour = 12;

        if (shouldDisplayTime) {

            // For example, a time of 9:05 in the evening gives "09:05 PM"; the date part stays
            // month and year.
            time = pad(hour) + ":" + pad(minutes) + " " + (period == Calendar.PM ? "PM" : "AM");
            formattedDate = DateUtils.convertDateToText(date, DEFAULT_DATE_FORMAT) + " at " + time;

        } else {

            formattedDate = DateUtils.convertDateToText(date, DEFAULT_DATE_FORMAT);

        }

        return formattedDate;
    }

    /**
     * Adds one leading zero below ten, so 7 gives "07" and 42 stays "42".
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Apply the selection returned by the list screens
        if (resultCode == Activity.RESULT_OK) {

            if(requestCode == START_CATEGORIES_ACTIVITY_REQUEST_CODE) {

                // A new category clears all later choices through
                // updateUIViewAfterCategorySelection, even if it is the same category as before.
                mSelectedCategory = data.getParcelableExtra("selected-category-extra");
                updateUIViewAfterCategorySelection();

            }
            else if(requestCode == START_POSITIONS_ACTIVITY_REQUEST_CODE) {

                // either new position object was selected or a custom position name was introduced
                mSelectedPosition = data.getParcelableExtra("selected-position-extra");
                // Either value may be null; with neither, the position panels are hidden again and
                // the form waits for a position.
                mSubmissionCustomPosition = data.getStringExtra("custom-position-extra");
                updateUIViewAfterPositionSelection(false);

            }
            else if(requestCode == START_COMPETENCIES_ACTIVITY_REQUEST_CODE) {

                // Stored as returned, so an empty list keeps the competency rule unmet when
                // competencies exist.
                mSelectedCompetencies = data.getParcelableArrayListExtra("selected-competencies-extra");
                updateUIViewAfterCompetencySelection();

            }

        }
    }

    /**
     * Error view click callback
     */
    @Override
    public void onReloadClicked() {
        // Shows the spinner again, since initialize hides the error view but not the progress bar.
        progressBar.setVisibility(View.VISIBLE);
        initialize();
    }




}
