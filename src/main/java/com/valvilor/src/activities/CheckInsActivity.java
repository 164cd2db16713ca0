/*
 * Shows the check-in history in a CheckInsFragment below a toolbar and passes search text from the
 * base search activity to it. The layout's toolbar becomes the support action bar, carrying a
 * custom title view and an up arrow tinted with the app's primary color. On a first launch the
 * fragment is added to main_panel; after recreation it is found again by its class-name tag.
 * onSearchQueryChanged forwards each query to the fragment.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.ui.fragments.CheckInsFragment;

public class CheckInsActivity extends BaseSearchActivity {

    public static final String TAG = CheckInsActivity.class.getName();
    private CheckInsFragment checkInsFragment;
    public static void start(Context context) {
        Intent intent = new Intent(context, CheckInsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        setActionBar();
        if (savedInstanceState == null) {
            checkInsFragment = CheckInsFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.main_panel, checkInsFragment, CheckInsFragment.class.getName()).commit();
        } else {
            checkInsFragment = (CheckInsFragment) getSupportFragmentManager().findFragmentByTag(CheckInsFragment.class.getName());
        }

    }

    private void setActionBar() {
        // The toolbar must be installed with setSupportActionBar before getSupportActionBar is
        // called, so that the returned bar belongs to this toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        int primaryColor = ColorsPicker.getInstance().getPrimaryAppColor();
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_actionbar_back);
        // mutate gives this drawable its own state, so the color filter does not tint other
        // drawables loaded from the same back-arrow resource.
        upArrow.mutate();
        upArrow.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        actionBar.setElevation(0.0f);
        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        title.setText(R.string.activity_title_checkin_history);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The hint for the search field comes from getSearchHintRes below.
        inflateSearchOptions(menu, false);
        return true;
    }

    @Override
    public int getSearchHintRes() {
        return R.string.search_hint_checkin_history;
    }

    @Override
    public void onSearchQueryChanged(String queryToken) {
        // Guarded because the tag lookup after recreation can yield null.
        if (checkInsFragment != null)
            checkInsFragment.onSearchQueryChanged(queryToken);
    }
}
