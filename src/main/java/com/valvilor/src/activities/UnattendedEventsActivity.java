/*
 * Hosts an EventsFragment for a header date passed in the intent, under a centered custom action
 * bar whose back button closes the screen. onCreate reads the date and sets up the bar. It then
 * adds the fragment to the panel unless one with its class-name tag already exists, which keeps a
 * restored fragment from being duplicated.
 */
package com.valvilor.src.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.EventsFragment;

public class UnattendedEventsActivity extends AppCompatHockeyActivity {

    /**
     * Intent extra key under which callers put the date as a long.
     */
    public static final String HEADER_DATE_BUNDLE_KEY = "HEADER_DATE_BUNDLE_KEY";
    /**
     * -1 when the extra is missing; passed unchanged to EventsFragment.
     */
    private long headerDateRepresentation;
    /**
     * Request code constant for starting this activity for a result.
     */
    public static final int UNATTENDED_EVENTS_ACTIVITY_START_CODE = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unattended_events);
        initialize();
        setActionBar();
        setUIValues();
        setUIActions();
    }

    private void initialize() {
        headerDateRepresentation = getIntent().getLongExtra(HEADER_DATE_BUNDLE_KEY, -1);
    }

    /**
     * Uses the theme's action bar rather than a toolbar; the done button of the shared custom
     * layout is hidden, leaving the title and the back button.
     */
    private void setActionBar() {
        ActionBar acBar = getSupportActionBar();
        String mTitle = getString(R.string.activity_title_unattended_events);
        acBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        acBar.setCustomView(R.layout.actionbar_title_centered);
        acBar.setHomeButtonEnabled(false);
        acBar.setDisplayHomeAsUpEnabled(false);
        View view = acBar.getCustomView();
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView actionBtn = (TextView) view.findViewById(R.id.actionbar_done_button);
        View closebutton = view.findViewById(R.id.actionbar_back_button);
        title.setText(mTitle);
        actionBtn.setVisibility(View.GONE);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setUIValues() {
        addEventPanel();
    }

    private void addEventPanel() {
        // After a configuration change the fragment manager restores the fragment, so adding
        // another would stack two.
        if (getSupportFragmentManager().findFragmentByTag(EventsFragment.class.getName()) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        EventsFragment eventsFragment = EventsFragment.newInstance(headerDateRepresentation);
        transaction.add(R.id.unattended_events_panel, eventsFragment, EventsFragment.class.getName());
        transaction.commit();
    }

    private void setUIActions() {

    }
}
