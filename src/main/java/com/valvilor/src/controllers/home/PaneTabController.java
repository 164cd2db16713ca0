/*
 * Runs a home tab that shows a PaneFragment for the given paneId and inherits the group and guide
 * result handling from BaseTabController. It passes the pane id and tab index to the fragment as
 * arguments, and forwards refresh, page-scroll and tab-selection calls to that fragment. Each of
 * those calls does nothing while no fragment is held at the tab index.
 */
package com.valvilor.src.controllers.home;

import android.content.Intent;
import android.os.Bundle;

import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.ui.fragments.home.PaneFragment;

public class PaneTabController extends BaseTabController<PaneFragment> {

    public static final String EXTRA_PANE_ID_KEY = "key_pane_id";
    public static final String EXTRA_TAB_INDEX_KEY = "key_tab_index";

    /**
     * A HomeActivity is passed where the base class expects a HomeView, so the activity itself
     * acts as the host.
     */
    public PaneTabController(HomeActivity homeActivity, int tabIndex, String paneId) {
        super(homeActivity, tabIndex, paneId);
    }

    @Override
    public String getTabTag() {
        return PaneFragment.TAG;
    }

    @Override
    public Class getFragmentClass() {
        return PaneFragment.class;
    }

    @Override
    public Bundle getFragmentBundle() {
        Bundle arg = new Bundle();
        arg.putString(EXTRA_PANE_ID_KEY, paneId);
        arg.putInt(EXTRA_TAB_INDEX_KEY, tabIndex);

        return arg;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the progress bar before reloading the pane's modules; refreshSelectedPane runs the
     * same reload without it.
     */
    @Override
    public void refreshPane() {
        final PaneFragment paneFragment = getTabFragment();
        if (null != paneFragment) {
            paneFragment.showProgressBar(true);
            paneFragment.getPaneModulesData(paneId);
        }
    }

    @Override
    public void refreshSelectedPane() {
        final PaneFragment paneFragment = getTabFragment();
        if (null != paneFragment) {
            paneFragment.getPaneModulesData(paneId);
        }
    }

    /**
     * Cancels the pane's pending request whenever a page scroll is reported.
     */
    @Override
    public void onPageScrolled() {
        final PaneFragment paneFragment = getTabFragment();
        if (null != paneFragment) {
            paneFragment.cancelRequest();
        }
    }

    @Override
    public void onCurrentTab(int selectedTab) {
        final PaneFragment paneFragment = getTabFragment();
        if (null != paneFragment) {
            paneFragment.currentSelectedTab(selectedTab);
        }
    }

}
