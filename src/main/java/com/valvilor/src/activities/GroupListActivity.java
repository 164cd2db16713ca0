/*
 * Hosts one GroupsSearchFragment, created with the arguments true and false, in the container
 * layout under a custom action bar title. start opens the screen for a result with
 * SHOW_GROUP_LIST_REQUEST_CODE, so the caller's onActivityResult can tell this screen's return
 * apart. On first creation the fragment is added under its class name as tag. After recreation the
 * same tag finds the instance the fragment manager restored, so a second copy is not added.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.search.GroupsSearchFragment;

public class GroupListActivity extends AppCompatHockeyActivity {
    public static final String TAG = GroupListActivity.class.getName();
    private GroupsSearchFragment groupsSearchFragment;
    /**
     * GroupPaneActivity.onActivityResult checks for this value alongside the group details request
     * code.
     */
    public static final int SHOW_GROUP_LIST_REQUEST_CODE = 100;

    public GroupListActivity() {

    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GroupListActivity.class);
        activity.startActivityForResult(intent, SHOW_GROUP_LIST_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        ButterKnife.bind(this);

        setActionBar();

        if (savedInstanceState == null) {
            groupsSearchFragment = GroupsSearchFragment.newInstance(true, false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, groupsSearchFragment, GroupsSearchFragment.class.getName())
                    .commit();
        } else {
            groupsSearchFragment = (GroupsSearchFragment) getSupportFragmentManager()
                    .findFragmentByTag(GroupsSearchFragment.class.getName());
        }
    }

    private void setActionBar() {
        ActionBar bar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, and then the title
        // setup is skipped.
        if (bar != null) {
            bar.setIcon(R.drawable.empty);
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setCustomView(R.layout.actionbar_title);
            bar.setHomeButtonEnabled(false);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setElevation(1);

            TextView tvTitle = (TextView) bar.getCustomView().findViewById(R.id.title);
            tvTitle.setText(getString(R.string.your_group_title));
        }
    }
}
