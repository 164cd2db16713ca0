/*
 * The contract between the home screen and each of its tabs. The host forwards lifecycle, search,
 * back-press and activity-result calls, and builds the tab's fragment from its class, arguments
 * and tag. It also asks for pane refreshes and reports page scrolls and tab changes.
 */
package com.valvilor.src.controllers.home;

import android.content.Intent;
import android.os.Bundle;

public interface TabController {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onStartSearch();

    void onSearchQueryChanged(String queryToken);

    void onCloseSearch();

    int getSearchHintRes();

    boolean onBackPressed();

    Class getFragmentClass();

    Bundle getFragmentBundle();

    String getTabTag();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void refreshPane();

    void refreshSelectedPane();

    void onPageScrolled();

    void onCurrentTab(int selectedTab);
}
