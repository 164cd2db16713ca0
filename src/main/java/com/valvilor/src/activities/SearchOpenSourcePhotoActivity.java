/*
 * Hosts a photo search fragment and passes each query from the base search activity's menu on to
 * it. It is started for a result, so the caller gets the outcome in its own onActivityResult under
 * request code 333. The fragment reference is created on first launch and found again by tag after
 * recreation.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.GuidesFragment;
import com.valvilor.src.ui.fragments.SearchOpenSourcePhotoFragment;

public class SearchOpenSourcePhotoActivity extends BaseSearchActivity {
    public static final String TAG = SearchOpenSourcePhotoActivity.class.getName();
    private SearchOpenSourcePhotoFragment searchOpenSourcePhotoFragment;

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, SearchOpenSourcePhotoActivity.class);
        // Callers must check for request code 333 in their onActivityResult to tell this result
        // apart from others.
        activity.startActivityForResult(starter, 333);
    }

    @Override
    public void onSearchQueryChanged(String searchToken) {
        // This relies on onCreate having set the field, either freshly or through the tag lookup.
        searchOpenSourcePhotoFragment.search(searchToken);
    }

    @Override
    public int getSearchHintRes() {
        return R.string.photo_search_hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        if (savedInstanceState == null) {
            searchOpenSourcePhotoFragment = SearchOpenSourcePhotoFragment.newInstance();
            // GuidesFragment.TAG is the tag used both here and in the lookup below, so the two
            // must stay equal for the fragment to be found after recreation.
            getSupportFragmentManager().beginTransaction().add(R.id.main_panel, searchOpenSourcePhotoFragment, GuidesFragment.TAG).commit();
        } else {
            searchOpenSourcePhotoFragment = (SearchOpenSourcePhotoFragment) getSupportFragmentManager().findFragmentByTag(GuidesFragment.TAG);
        }
    }

    private void setActionBar() {
        // Set up the action bar.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search menu comes from the base class. Typing in it reaches onSearchQueryChanged.
        inflateSearchOptions(menu, true, true);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
