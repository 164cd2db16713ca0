/*
 * Guide search screen built on BaseSearchActivity. It sets up a tinted toolbar, hosts one
 * GuidesSearchFragment and forwards each query change to that fragment. It is started for a
 * result, so the caller's onActivityResult receives whatever result is set here; GuidesActivity
 * uses request code 112 and reads guide add, remove and detail extras from it. Pressing back also
 * hides the soft keyboard.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.ui.fragments.search.GuidesSearchFragment;

public class GuidesSearchActivity extends BaseSearchActivity {

    public static final String TAG = GuidesSearchActivity.class.getName();
    private GuidesSearchFragment guidesSearchFragment;

    /**
     * The requestCode comes back unchanged to the caller's onActivityResult.
     */
    public static void start(Activity activity, int requestCode) {

        Intent i = new Intent(activity, GuidesSearchActivity.class);
        activity.startActivityForResult(i, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);

        setActionBar();

        // The fragment is added once. After recreation it is looked up by its class-name tag, so
        // queries still reach the restored instance.
        if (savedInstanceState == null) {

            guidesSearchFragment = GuidesSearchFragment.newInstance(true);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_panel, guidesSearchFragment, GuidesSearchFragment.class.getName())
                    .commit();
        } else {
            guidesSearchFragment = (GuidesSearchFragment) getSupportFragmentManager()
                    .findFragmentByTag(GuidesSearchFragment.class.getName());
        }
    }

    /**
     * The up arrow is mutated before tinting, so the primary color filter does not change other
     * drawables loaded from the same resource.
     */
    private void setActionBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        int primaryColor = ColorsPicker.getInstance().getPrimaryAppColor();
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_actionbar_back);
        upArrow.mutate();
        upArrow.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        actionBar.setElevation(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateSearchOptions(menu, true, true);

        // Returning true is what makes Android show the inflated menu.
        return true;
    }

    @Override
    public int getSearchHintRes() {
        return R.string.search_hint_guides;
    }

    /**
     * After super handles back, the focused view's window token is used to dismiss the keyboard.
     * When nothing has focus there is nothing to hide.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onSearchQueryChanged(String query) {
        // The null check covers a tag lookup that found no fragment; in that case the query is
        // dropped.
        if (guidesSearchFragment != null) {
            guidesSearchFragment.search(query);
        }
    }
}
