/*
 * Shows a ticket description passed as text in a custom action bar screen. start puts the text in
 * the intent extra "desc", and onCreate sets the layout, binds mTicketDescriptionView, configures
 * the action bar and copies that extra into the view. The custom action bar has a back button that
 * finishes the activity and a fixed title string.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;

public class TicketDescriptionActivity extends HockeyActionBarActivity {

    @Bind(R.id.ticket_description)
    TextView mTicketDescriptionView;

    public static void start (Context context, String desc) {
        Intent intent = new Intent(context, TicketDescriptionActivity.class);
        intent.putExtra("desc", desc);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_description);
        ButterKnife.bind(this);
        setActionBar();
        // Reads the same "desc" key that start writes; a missing extra yields null text.
        mTicketDescriptionView.setText(getIntent().getStringExtra("desc"));
    }

    /**
     * The custom title view replaces the built-in title and icon, which are turned off, and back
     * navigation is handled only by the custom button.
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setIcon(R.drawable.empty);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(view -> finish());
        TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);   //set the title
        titleView.setText(R.string.ticket_description);
    }
}
