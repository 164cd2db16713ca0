/*
 * Shows the groups pane: a GroupsPaneFragment in the container, a toolbar with a tinted back
 * arrow, a search icon and an add-group button. Tapping add-group first asks the groups service
 * for the setup. The nested callback then hides the progress overlay and either opens
 * CreateGroupActivity or shows a restriction toast. When a group details or group list screen
 * returns RESULT_OK, onActivityResult finds the pane fragment's child modules by tag and refreshes
 * or patches them from the returned list extras.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.CreateGroupResponse;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.GroupsService;
import com.valvilor.src.ui.fragments.GroupsPaneFragment;
import com.valvilor.src.ui.fragments.campusPane.OthersGroupsFragment;
import com.valvilor.src.ui.fragments.campusPane.YourGroupsFragment;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import retrofit2.Response;

public class GroupPaneActivity extends AppCompatHockeyActivity {

    @Bind(R.id.progress_bar_layout)
    View progressBarLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Set in onCreate, either newly created or recovered by tag after recreation. onActivityResult
     * checks it for null before use.
     */
    private GroupsPaneFragment groupsPaneFragment;

    public static void start(Context context) {
        Intent starter = new Intent(context, GroupPaneActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pane);
        ButterKnife.bind(this);

        if (savedInstanceState == null) {
            groupsPaneFragment = GroupsPaneFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, groupsPaneFragment, GroupsPaneFragment.class.getName())
                    .commit();
        } else {
            groupsPaneFragment = (GroupsPaneFragment) getSupportFragmentManager()
                    .findFragmentByTag(GroupsPaneFragment.class.getName());
        }
        // The overlay starts hidden. onCreateGroupClicked shows it, and the callback hides it
        // again on success and on failure.
        progressBarLayout.setVisibility(View.GONE);
        setActionBar();
    }

    private void setActionBar() {
        // Installing the toolbar first lets getSupportActionBar return it for the calls below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setElevation(0);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_actionbar_back);
        int color = SkinUtil.getColor(SkinUtil.PRIMARY);
        // mutate gives this drawable its own state, so the color filter does not tint other
        // drawables loaded from the same resource.
        drawable.mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @OnClick(R.id.search_icon)
    void onClick(View v) {
        GlobalSearchActivity.start(this, 1);
    }

    @OnClick(R.id.add_group)
    void onCreateGroupClicked(View v) {
        progressBarLayout.setVisibility(View.VISIBLE);
        ApiBuilder apiBuilder = ApiBuilder.getInstance();
        GroupsService service = apiBuilder.obtainGroupsService();
        CreateGroupResponseCallback callback = new CreateGroupResponseCallback();
        // enqueue runs the request asynchronously. Only the callback hides the overlay again, so
        // this method returns with the overlay still visible.
        service.getUserCreatedGroupSetup().enqueue(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not RESULT_OK, or that carry another request code, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GroupDetailsActivity.SHOW_INDIVIDUAL_LIST_REQUEST_CODE
                    || requestCode == GroupListActivity.SHOW_GROUP_LIST_REQUEST_CODE) {
                ValvilorList valvilorListExtra = null;
                ValvilorList valvilorListExtraUnreadCount = null;
                // data is null when the finishing screen set no result intent. Both extras then
                // stay null and no module is touched.
                if (data != null) {
                    valvilorListExtra = data.getParcelableExtra("valvilorList");
                    valvilorListExtraUnreadCount = data.getParcelableExtra("valvilorListUnread");
                }
                if (groupsPaneFragment != null) {
                    FragmentManager childFrManager = groupsPaneFragment.getChildFragmentManager();
                    // The four modules are looked up by fixed tags. A tag with no fragment yields
                    // null, and that module is skipped below.
                    YourGroupsFragment your_groups = (YourGroupsFragment)
                            childFrManager.findFragmentByTag("your_groups_module");
                    OthersGroupsFragment popular_groups = (OthersGroupsFragment)
                            childFrManager.findFragmentByTag("popular_groups_module");
                    OthersGroupsFragment friends_groups = (OthersGroupsFragment)
                            childFrManager.findFragmentByTag("friends_groups_module");
                    OthersGroupsFragment all_groups = (OthersGroupsFragment)
                            childFrManager.findFragmentByTag("all_groups_module");
                    // The full "valvilorList" extra takes precedence over the unread one. Without
                    // a your-groups module the whole pane refreshes. Otherwise your-groups
                    // reloads, and each other module present patches that one item in place.
                    if (valvilorListExtra != null) {
                        if (your_groups == null) {
                            groupsPaneFragment.onRefresh();
                        } else {
                            if (your_groups != null) {
                                your_groups.onSwipeRefresh();
                            }
                            if (popular_groups != null) {
                                popular_groups.updateGroupItem(valvilorListExtra);
                            }
                            if (friends_groups != null) {
                                friends_groups.updateGroupItem(valvilorListExtra);
                            }
                            if (all_groups != null) {
                                all_groups.updateGroupItem(valvilorListExtra);

                            }
                        }
                    } else if (valvilorListExtraUnreadCount != null) {
                        if (your_groups != null) {
                            // The count is zeroed before patching, so the your-groups row for this
                            // list shows 0 unread posts.
                            valvilorListExtraUnreadCount.setUnreadPostsCount(0);
                            your_groups.updateGroupItem(valvilorListExtraUnreadCount);
                        }
                    }
                }
            }
        }
    }

    /**
     * As an inner class it can reach the progress overlay and start activities from
     * GroupPaneActivity.this.
     */
    private class CreateGroupResponseCallback extends ApiBuilder.CancelableCallback<CreateGroupResponse> {

        @Override
        protected void success(Response<CreateGroupResponse> response) {
            progressBarLayout.setVisibility(View.GONE);
            // The body's allow flag decides the outcome: true opens CreateGroupActivity with the
            // whole setup response, and false shows the restriction toast.
            if (response.body().getAllowStudentCreateGroup()) {
                CreateGroupActivity.start(GroupPaneActivity.this, response.body());
            } else {
                Toast.makeText(GroupPaneActivity.this, R.string.user_added_group_restriction_message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void failure(Throwable throwable) {
            progressBarLayout.setVisibility(View.GONE);
            UIUtils.showErrorToast(throwable);
        }
    }
}
