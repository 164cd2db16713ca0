/*
 * Lets the user pick one category from a list supplied by the caller and returns it as the
 * activity result. The caller passes the list and the current choice as parcelable extras.
 * initialize reads them, and setListAdapter marks the row whose id matches the current choice. The
 * back button, the done button and system back all go through sendResultBack, which posts the
 * chosen category, or null, under the same selected-category key. onCreate must call initialize
 * before setUIValues, because the adapter is built from the categories read from the intent.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.CCRCategory;
import com.valvilor.src.ui.adapters.list.SubmissionSelectionValuesAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoriesListActivity extends AppCompatHockeyActivity implements View.OnClickListener {


    /**
     * Key used both for the incoming preselected category and for the category returned to the
     * caller.
     */
    public static final String EXTRA_SELECTED_CATEGORY_KEY = "selected-category-extra";
    /**
     * Key for the ArrayList of parcelable categories shown as rows.
     */
    public static final String EXTRA_CATEGORIES_KEY = "categories-extra";
    private List<CCRCategory> mCategories;
    private CCRCategory mSelected;
    private SubmissionSelectionValuesAdapter mSubmissionSelectionValuesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submission_selection_values);
        setActionBar();
        initialize();
        setUIValues();

    }

    /**
     * Method that sets the action bar of the Categories List activity
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        String title = getString(R.string.actionbar_categories_title);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_centered);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        titleView.setText(title);
        View customView = actionBar.getCustomView();
        // The done and back buttons both route to onClick in this activity.
        customView.findViewById(R.id.actionbar_done_button).setOnClickListener(this);
        customView.findViewById(R.id.actionbar_back_button).setOnClickListener(this);
    }

    /**
     * Method that initializes data variables, that are transmitted from previous activity
     */
    private void initialize() {
        Intent intent = getIntent();
        if (intent != null) {
            mSelected = intent.getParcelableExtra(EXTRA_SELECTED_CATEGORY_KEY);
            mCategories = intent.getParcelableArrayListExtra(EXTRA_CATEGORIES_KEY);
        }
    }

    /**
     * Method that sets views of the activity
     */
    private void setUIValues() {
        findViewById(R.id.custom_panel).setVisibility(View.GONE);
        setListAdapter();
    }

    /**
     * Method that sets List view adapter of this activity
     */
    private void setListAdapter() {
        // Rows are matched to the preselection by id, not by object identity. For example, with
        // categories whose ids are a, b and c and a selected category with id b, chosenPositions
        // becomes [1]. If the categories extra is absent, no adapter is created and the list stays
        // empty.
        ListView listView = (ListView) findViewById(R.id.selection_values_list_view);
        ArrayList<String> selectionValues = new ArrayList<>();
        ArrayList<Integer> chosenPositions = new ArrayList<>();
        int index = 0;
        if (mCategories != null) {
            for (CCRCategory category : mCategories) {
                String categoryName = category.getName();
                String categoryId = category.getId();
                selectionValues.add(categoryName);
                if (mSelected != null && mSelected.getId().equals(categoryId)) {
                    chosenPositions.add(index);
                }
                index++;
            }
            mSubmissionSelectionValuesAdapter = new SubmissionSelectionValuesAdapter(this, listView, selectionValues, false, chosenPositions);
            listView.setAdapter(mSubmissionSelectionValuesAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Both buttons return the current selection; pressing back does not discard a changed
        // choice.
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
     * Method that sets results of list item what is chosen and finishes current activity
     */
    private void sendResultBack() {
        setResult();
        finish();
    }

    @Override
    public void onBackPressed() {
        sendResultBack();
        super.onBackPressed();
    }

    /**
     * Method that sets activity result /selected category that will be used in parent activity/
     */
    private void setResult() {
        // With no adapter, no result is set and the caller receives the default cancelled result.
        // Only the first chosen position is used, and an empty choice returns null under the key.
        // Positions index into mCategories, the same list the row labels were built from, so
        // position 1 maps back to the second category.
        if (mSubmissionSelectionValuesAdapter != null) {
            ArrayList<Integer> positions = mSubmissionSelectionValuesAdapter.getChosenPositions();
            if (positions != null && positions.size() > 0) {
                int selectedPosition = positions.get(0);
                mSelected = mCategories.get(selectedPosition);
            } else
                mSelected = null;
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SELECTED_CATEGORY_KEY, mSelected);
            setResult(Activity.RESULT_OK, intent);
        }
    }
}
