/*
 * Hosts one CampusChannelsFragment in the activity_container layout, under a left-aligned custom
 * action bar whose back button closes the screen. onCreate sets the content view before building
 * the action bar. The fragment is added only on a fresh start. After recreation the fragment
 * manager has already restored it, so the field is re-read by its class-name tag instead of adding
 * a second copy.
 */
package com.valvilor.src.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.CampusChannelsFragment;

public class CampusChannelsActivity extends AppCompatHockeyActivity {

    private CampusChannelsFragment campusChannelsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        setActionBar(getResources().getString(R.string.your_discussion_campus_channels));

        // A null bundle means a first launch; adding on recreation would stack a new fragment over
        // the restored one.
        if (savedInstanceState == null) {
            campusChannelsFragment = new CampusChannelsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, campusChannelsFragment, CampusChannelsFragment.class.getName()).commit();
        } else {
            campusChannelsFragment = (CampusChannelsFragment) getSupportFragmentManager().findFragmentByTag(CampusChannelsFragment.class.getName());
        }

    }

    /**
     * Does nothing when there is no support action bar. Otherwise the custom layout replaces the
     * icon, title and home-up arrow, so its own back button is the way to close the screen.
     */
    private void setActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setIcon(R.drawable.empty);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(1.0f);

            TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
            titleView.setText(title);

            View backButton = actionBar.getCustomView().findViewById(R.id.actionbar_back_button);
            backButton.setOnClickListener(view -> finish());
        }
    }

}
