/*
 * Gives home tab controllers default behavior: lifecycle and search calls do nothing, the search
 * hint is the generic one, the fragment gets no arguments, and back presses are not consumed. Its
 * one real behavior is in onActivityResult. When a group list, group details or guide list screen
 * returns RESULT_OK, it finds the module fragments inside the tab's pane fragment by tag and
 * refreshes or patches them with the returned data. Subclasses pass tabIndex and paneId through
 * the constructor, implement the remaining TabController calls, and reach their fragment through
 * getTabFragment.
 */
package com.valvilor.src.controllers.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.valvilor.src.R;
import com.valvilor.src.activities.GroupDetailsActivity;
import com.valvilor.src.activities.GroupListActivity;
import com.valvilor.src.activities.GuidesActivity;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.ui.fragments.campusPane.ModuleMyGuideFragment;
import com.valvilor.src.ui.fragments.campusPane.OthersGroupsFragment;
import com.valvilor.src.ui.fragments.campusPane.YourGroupsFragment;
import com.valvilor.src.ui.fragments.home.BasePaneFragment;

public abstract class BaseTabController<T extends Fragment> implements TabController {

    /**
     * Fixed at construction. getTabFragment uses tabIndex to ask the host for this tab's fragment,
     * and subclasses use paneId to name the pane they load.
     */
    protected final String paneId;
    protected final int tabIndex;

    protected HomeView homeView;
    protected Context context;

    public BaseTabController(HomeView homeView, int tabIndex, String paneId) {
        this.homeView = homeView;
        context = this.homeView.getContext();

        this.tabIndex = tabIndex;
        this.paneId = paneId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {}

    @Override
    public void onStart() {}

    @Override
    public void onStop() { }

    @Override
    public void onSaveInstanceState(Bundle outState) { }

    @Override
    public void onStartSearch() {}

    @Override
    public void onSearchQueryChanged(String queryToken) {}

    @Override
    public void onCloseSearch() {}

    @Override
    public int getSearchHintRes() {
        return R.string.menu_searchview_title;
    }

    /**
     * Null means the tab's fragment gets no arguments; subclasses that need arguments, such as the
     * pane controller, override this.
     */
    @Override
    public Bundle getFragmentBundle() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GroupDetailsActivity.SHOW_INDIVIDUAL_LIST_REQUEST_CODE:
                case GroupListActivity.SHOW_GROUP_LIST_REQUEST_CODE:
                    // Both stay null when no data came back, so neither branch below runs.
                    ValvilorList list = null;
                    ValvilorList listForUnreadCount = null;
                    if (data != null) {
                        list = data
                                .getParcelableExtra("valvilorList");
                        listForUnreadCount =
                                data.getParcelableExtra("valvilorListUnread");
                    }

                    // The modules live in the pane fragment's child fragment manager, so they are
                    // looked up there by tag. Any module the pane does not hold comes back null
                    // and is skipped.
                    BasePaneFragment basePaneFragment = (BasePaneFragment) getTabFragment();

                    if (basePaneFragment != null) {
                        final FragmentManager fragmentManager = basePaneFragment.getChildFragmentManager();

                        final YourGroupsFragment yourGroupsFragment = (YourGroupsFragment)fragmentManager
                                .findFragmentByTag("your_groups_module");
                        final OthersGroupsFragment popularGroupsFragment = (OthersGroupsFragment)fragmentManager
                                .findFragmentByTag("popular_groups_module");
                        final OthersGroupsFragment friendsGroupsFragment = (OthersGroupsFragment)fragmentManager
                                .findFragmentByTag("friends_groups_module");
                        final OthersGroupsFragment allGroupsFragment = (OthersGroupsFragment)fragmentManager
                                .findFragmentByTag("all_groups_module");

                        // A returned "valvilorList" wins over "valvilorListUnread". Without the
                        // your-groups module the whole pane refreshes. Otherwise your-groups
                        // reloads and each other group module patches the single returned item.
                        if (list != null) {
                            if (yourGroupsFragment == null) {
                                basePaneFragment.onRefresh();
                            } else {
                                if (yourGroupsFragment != null) {
                                    yourGroupsFragment.onSwipeRefresh();
                                }

                                if (popularGroupsFragment != null) {
                                    popularGroupsFragment.updateGroupItem(list);
                                }
                                if (friendsGroupsFragment != null) {
                                    friendsGroupsFragment.updateGroupItem(list);
                                }
                                if (allGroupsFragment != null) {
                                    allGroupsFragment.updateGroupItem(list);
                                }
                            }
                        } else if (listForUnreadCount != null) {
                            if (yourGroupsFragment != null) {
                                // The unread count is zeroed on the returned copy before it
                                // replaces the your-groups item; for example, a list returned with
                                // 5 unread posts shows 0.
                                listForUnreadCount.setUnreadPostsCount(0);

                                yourGroupsFragment
                                        .updateGroupItem(listForUnreadCount);
                            }
                        }
                    }
                    break;
                // A guide list result refreshes only the my-guides module, and only when the
                // screen sets "extra_guide_updated" to true.
                case GuidesActivity.REQUEST_GUIDE_LIST_CODE:
                    basePaneFragment = (BasePaneFragment) getTabFragment();
                    if(basePaneFragment != null) {
                        ModuleMyGuideFragment myGuideFragment = (ModuleMyGuideFragment) basePaneFragment.getChildFragmentManager().findFragmentByTag("my_guides_module");
                        boolean guideUpdate = data.getBooleanExtra("extra_guide_updated", false);
                        if(guideUpdate && myGuideFragment != null){
                            myGuideFragment.onSwipeRefresh();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returning false reports the back press as not consumed.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The cast to T is unchecked, so T must match the fragment the host holds at tabIndex. A
     * mismatch fails only where the caller uses the result.
     */
    protected T getTabFragment() {
        return (T) homeView.getFragmentById(tabIndex);
    }

}
