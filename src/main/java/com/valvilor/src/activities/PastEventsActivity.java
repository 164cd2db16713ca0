/*
 * Lists the past events of one track. start passes the track id as an extra, and onCreate adds an
 * EventsFragment, built from that id and the "past" mode, into the events frame under a custom
 * action bar title.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.EventsFragment;

public class PastEventsActivity extends AppCompatHockeyActivity {

    public static void start(final Context context, final String trackId) {
        Intent intent = new Intent(context, PastEventsActivity.class);
        intent.putExtra("track_id_extra", trackId);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_events);
        String trackId = getIntent().getStringExtra("track_id_extra");
        setActionBar();
        // Skipped on recreation because the fragment manager restores the fragment that was
        // already added, and adding it again would show it twice.
        if (savedInstanceState == null) {
            EventsFragment eventsFragment = EventsFragment.newInstance(trackId, "past");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.events_frame, eventsFragment, EventsFragment.class.getName());
            transaction.commit();
        }
    }

    private void setActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        // Replaces the default title with the custom actionbar_title layout, whose title view is
        // filled with the past events string below. The up arrow is still shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        title.setText(getString(R.string.past_events));
    }
}
