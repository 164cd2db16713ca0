/*
 * Hosts the group-creation flow for one CreateGroupResponse passed in the launching intent, and
 * picks the first screen from its approval direction. If the direction is non-empty, an info
 * fragment is shown first, and its next callback swaps in the create-group fragment. If it is
 * empty, the create-group fragment is shown directly. The start helper and onCreate share the
 * extra key to hand the response across.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.CreateGroupResponse;
import com.valvilor.src.ui.fragments.groupdetails.CreateGroupFragment;
import com.valvilor.src.ui.fragments.groupdetails.CreateGroupInfoFragment;

public class CreateGroupActivity extends AppCompatHockeyActivity implements CreateGroupInfoFragment.CreateGroupInfoListener {

    /**
     * Key under which start stores the parcelable response and onCreate reads it back.
     */
    public static final String EXTRA_CREATE_GROUP_INFO = "extra_create_group_info";
    /**
     * Kept after onCreate so onNextClicked can build the create-group fragment from the same
     * response.
     */
    private CreateGroupResponse groupInfo;

    public static void start(Activity activity, CreateGroupResponse createGroupResponse) {
        Intent intent = new Intent(activity, CreateGroupActivity.class);
        intent.putExtra(EXTRA_CREATE_GROUP_INFO, createGroupResponse);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        ButterKnife.bind(this);
        groupInfo = getIntent().getParcelableExtra(EXTRA_CREATE_GROUP_INFO);
        // Without the extra, no fragment is added and the container stays empty.
        if (groupInfo != null){
            displayFragment(savedInstanceState, groupInfo);
        }
    }

    private void displayFragment(Bundle savedInstanceState, CreateGroupResponse groupInfo) {
        // TextUtils.isEmpty is true for both null and "", so either sends the user straight to the
        // create-group form.
        if(!TextUtils.isEmpty(groupInfo.getGroupApprovalDirection())) {
            // A fragment is added only on first creation, because a recreated activity already has
            // its fragment and another add would stack a duplicate in the container.
            if (savedInstanceState == null) {
                CreateGroupInfoFragment createGroupInfoFragment = CreateGroupInfoFragment.newInstance(groupInfo);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, createGroupInfoFragment, CreateGroupInfoFragment.class.getName())
                        .commit();
            } else {
                CreateGroupInfoFragment fragment = (CreateGroupInfoFragment) getSupportFragmentManager().findFragmentByTag(CreateGroupInfoFragment.class.getName());
            }
        }
        else if (savedInstanceState == null) {
            // On recreation the fragment manager restores the existing fragment
            CreateGroupFragment createGroupFragment = CreateGroupFragment.newInstance(groupInfo);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, createGroupFragment, CreateGroupFragment.class.getName())
                    .commit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNextClicked() {

        CreateGroupFragment createGroupFragment = CreateGroupFragment.newInstance(groupInfo);
        // Replacing the fragment and adding the change to the back stack lets Back return to the
        // info screen instead of closing the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, createGroupFragment, CreateGroupFragment.class.getName())
                .addToBackStack(null)
                .commit();
    }
}
