/*
 * Shows a searchable list where the user picks a group's officers or advisors. A caller fragment
 * launches it through start, which packs the group info, the list type and both current selections
 * into the intent. It also picks a request code from the type, so the result comes back to that
 * fragment. onCreate reads the same extras back, sets a custom action bar whose title depends on
 * the type, and attaches the list fragment. Search text from the base activity is passed to that
 * fragment.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.CreateGroupResponse;
import com.valvilor.src.models.core.GroupOfficer;
import com.valvilor.src.ui.fragments.groupdetails.OfficersListFragment;

import java.util.ArrayList;

public class OfficersActivity extends BaseSearchActivity {

    public static final String TAG = OfficersActivity.class.getName();

    public static final String EXTRA_CREATE_GROUP_INFO = "extra_create_group_info";
    public static final String EXTRA_LIST_TYPE = "extra_list_type";
    public static final String EXTRA_SELECTED_OFFICERS = "extra_selected_officers";
    public static final String EXTRA_SELECTED_ADVISORS = "extra_selected_advisors";

    public static final String ADD_OFFICER_LIST = "ADD_OFFICER_LIST";
    public static final String ADD_ADVISOR_LIST = "ADD_ADVISOR_LIST";

    public static final int REQUEST_CODE_OFFICER_LIST = 100;
    public static final int REQUEST_CODE_ADVISOR_LIST = 101;

    private CreateGroupResponse groupInfo;
    private OfficersListFragment officersListFragment;

    private ArrayList<GroupOfficer> selectedOfficers;
    private ArrayList<GroupOfficer> selectedAdvisors;

    private String mType;

    /**
     * If type matches neither list constant, the intent is built but no activity starts; otherwise
     * the result goes to the given fragment with request code 100 for officers or 101 for
     * advisors.
     */
    public static void start(Fragment fragment, Context context,
                             CreateGroupResponse groupInfo, String type,
                             ArrayList<GroupOfficer> selectedOfficers,
                             ArrayList<GroupOfficer> selectedAdvisors) {
        Intent intent = new Intent(context, OfficersActivity.class);
        intent.putExtra(EXTRA_CREATE_GROUP_INFO, groupInfo);
        intent.putExtra(EXTRA_LIST_TYPE, type);
        intent.putParcelableArrayListExtra(EXTRA_SELECTED_OFFICERS, selectedOfficers);
        intent.putParcelableArrayListExtra(EXTRA_SELECTED_ADVISORS, selectedAdvisors);
        if (ADD_OFFICER_LIST.equals(type)) {
            fragment.startActivityForResult(intent, REQUEST_CODE_OFFICER_LIST);
        } else if (ADD_ADVISOR_LIST.equals(type)) {
            fragment.startActivityForResult(intent, REQUEST_CODE_ADVISOR_LIST);
        }
    }

    @Override
    public void onSearchQueryChanged(String queryToken) {
        // Depends on onCreate having set officersListFragment; each query token is passed through
        // unchanged.
        officersListFragment.search(queryToken);
    }

    @Override
    public int getSearchHintRes() {
        return R.string.drawer_search_hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        // These extras are read under the same keys that start writes, and both selection lists go
        // straight to the fragment.
        groupInfo = getIntent().getParcelableExtra(EXTRA_CREATE_GROUP_INFO);
        mType = getIntent().getStringExtra(EXTRA_LIST_TYPE);
        selectedOfficers  = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_OFFICERS);
        selectedAdvisors = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_ADVISORS);
        setActionBar();
        // On first creation the fragment is added under its TAG. After recreation the fragment
        // manager restores it, so it is found by that tag rather than added a second time.
        if (savedInstanceState == null) {
            officersListFragment = OfficersListFragment.newInstance(groupInfo,
                    mType, selectedOfficers, selectedAdvisors);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_panel, officersListFragment,
                            OfficersListFragment.TAG).commit();
        } else {
            officersListFragment = (OfficersListFragment)
                    getSupportFragmentManager().findFragmentByTag(OfficersListFragment.TAG);
        }
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Only the custom view is shown, so home-as-up is turned off and the layout's own back
        // button closes the screen with finish.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setElevation(1);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.getCustomView().findViewById(R.id.actionbar_back_button)
                .setOnClickListener((v -> finish()));
        TextView lblTitle = actionBar.getCustomView().findViewById(R.id.title);
        // Any type other than ADD_OFFICER_LIST, including a missing one, gets the advisors title.
        if(ADD_OFFICER_LIST.equals(mType)){
            lblTitle.setText(R.string.add_officers);
        } else {
            lblTitle.setText(R.string.add_advisors);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the search options to the menu, then sets the title again with the same
        // officer-or-advisor rule as setActionBar.
        inflateSearchOptions(menu, false, true);
        ActionBar actionBar = getSupportActionBar();
        TextView lblTitle = actionBar.getCustomView().findViewById(R.id.title);
        if(ADD_OFFICER_LIST.equals(mType)){
            lblTitle.setText(R.string.add_officers);
        } else {
            lblTitle.setText(R.string.add_advisors);
        }
        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only handed to the base class; this activity adds no handling of its own.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
