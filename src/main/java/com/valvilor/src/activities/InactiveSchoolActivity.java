/*
 * Shows a screen for an inactive school under a custom, left-aligned action bar title. The action
 * bar's back button and the return button both close the screen. onCreate sets the layout, wires
 * the action bar and the button, then reads whether the caller came from settings.
 */
package com.valvilor.src.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;

public class InactiveSchoolActivity extends AppCompatHockeyActivity {

    public static final String FROM_SETTINGS_EXTRA_INTENT = "FROM_SETTINGS_EXTRA_INTENT";
    private boolean comeFromSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_inactive_school);

        this.setActionBar();
        this.setUIActions();

        this.comeFromSettings = this.getIntent().getBooleanExtra(FROM_SETTINGS_EXTRA_INTENT, false);
    }

    private void setActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        final String title = getString(R.string.activity_title_inactive_school);

        // Using only DISPLAY_SHOW_CUSTOM replaces the standard title and home display with the
        // custom view set next.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // getCustomView only returns the title layout because setCustomView ran first.
        TextView titleText = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        titleText.setText(title);

        actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                returnToApplicationFlow();
            }
        });
    }

    private void setUIActions() {
        findViewById(R.id.btn_return_to_school).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void returnToApplicationFlow() {
    }

    /**
     * The system back key runs the same hook as the action bar back button, but before the
     * activity finishes rather than after.
     */
    @Override
    public void onBackPressed() {
        this.returnToApplicationFlow();

        super.onBackPressed();
    }

}
