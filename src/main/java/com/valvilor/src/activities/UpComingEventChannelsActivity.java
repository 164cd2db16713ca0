/*
 * Shows upcoming events for the campus saved in settings, in an EventsFragment under a
 * left-aligned custom action bar. On first creation the fragment is built with the campus id and
 * added under EventsFragment.TAG. On recreation the fragment manager has restored it, so it is
 * only looked up by that tag.
 */
package com.valvilor.src.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.EventsFragment;
import com.valvilor.src.utils.Settings;

public class UpComingEventChannelsActivity extends AppCompatHockeyActivity {
    private String campusId;
    private EventsFragment eventsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        setActionBar(getResources().getString(R.string.your_discussion_upcoming_events));
        // Reads the stored selected campus under that key and takes its id; the id is used only
        // when a new fragment is made.
        campusId = Settings.getInstance().loadSelectedCampus("KEY_SELECTED_CAMPUS").getId();
        eventsFragment = (EventsFragment) getSupportFragmentManager().findFragmentByTag(EventsFragment.TAG);
        // savedInstanceState is null only on first creation; checking it avoids adding a second
        // fragment over the restored one.
        if (savedInstanceState == null) {
            eventsFragment = EventsFragment.newInstance(campusId);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, eventsFragment, EventsFragment.TAG)
                    .commit();
        } else {
            eventsFragment = (EventsFragment) getSupportFragmentManager().findFragmentByTag(EventsFragment.TAG);
        }
    }

    /**
     * Configures the bar only when the theme provides one; with home-as-up disabled, the custom
     * layout's back button is what finishes the activity.
     */
    private void setActionBar(String title) {
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setIcon(R.drawable.empty);
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionbar.setCustomView(R.layout.actionbar_title_left_aligned);
            actionbar.setHomeButtonEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(false);
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setElevation(1.0f);
            View view = actionbar.getCustomView();
            TextView mTitle = (TextView) view.findViewById(R.id.title);
            mTitle.setText(title);
            actionbar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
        }
    }
}
