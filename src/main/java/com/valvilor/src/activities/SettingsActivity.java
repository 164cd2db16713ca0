/*
 * Shows SettingsFragment full screen with a custom left-aligned action bar and reports time zone
 * changes back to its caller. The content view is a FrameLayout made in code with a fixed id,
 * which the fragment transaction uses as its container. A result for request code 555 that comes
 * back OK is turned into this activity's own OK result with the timezone-changed extra, which a
 * caller started through startWithRequestCode receives.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.SettingsFragment;

public class SettingsActivity extends AppCompatHockeyActivity {
    /**
     * Id given to the FrameLayout built in onCreate; the fragment is added into the view with this
     * id.
     */
    private final int CONTENT_VIEW_ID = 111;
    /**
     * Extra key put as true in the result data when request 555 returns OK.
     */
    public static final String EXTRA_TIMEZONE_CHANGED = "timezone-changed";

    /**
     * Use this form when the caller needs the timezone-changed result; start gives no result.
     */
    public static void startWithRequestCode(Activity activity, int requestCode) {
        Intent starter = new Intent(activity, SettingsActivity.class);
        activity.startActivityForResult(starter, requestCode);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, SettingsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        FrameLayout frame = new FrameLayout(this);
        frame.setId(CONTENT_VIEW_ID);
        setContentView(frame, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            addSettingsFragment();
        }
    }

    private void setActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        final String title = getString(R.string.activity_title_settings);
        // Actionbar options
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Set custom view.
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        // Elevation takes effect from Lollipop on.
        actionBar.setElevation(1); //on lollipop devices.

        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        final View actionBarCustomView = actionBar.getCustomView();

        final TextView titleView = (TextView) actionBarCustomView.findViewById(R.id.title);
        titleView.setText(title);

        actionBarCustomView.findViewById(R.id.actionbar_done_button).setVisibility(View.GONE);
        View backIcon = actionBarCustomView.findViewById(R.id.actionbar_back_button);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only finishes, so the caller gets whatever result was set
                // before.
                finish();
            }
        });

    }

    private void addSettingsFragment() {
        SettingsFragment settingsFragment = (SettingsFragment) Fragment.instantiate(this, SettingsFragment.class.getName(), null);
        getSupportFragmentManager().beginTransaction().add(CONTENT_VIEW_ID, settingsFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super passes the result on to fragments, so SettingsFragment can still handle its own
        // requests.
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 555 with RESULT_OK sets a result; any other outcome leaves the result
        // unchanged.
        if (requestCode == 555 && resultCode == Activity.RESULT_OK) {
            Intent resultData = new Intent();
            resultData.putExtra(EXTRA_TIMEZONE_CHANGED, true);
            setResult(Activity.RESULT_OK, resultData);
        }
    }
}
