package com.valvilor.src.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.AnnouncementFragment;

/**
 * Shows one announcement, by its server id in the {@link #EXTRA_ID} extra, in an
 * {@link AnnouncementFragment}. Opened from a tapped "Announcement" push.
 */
public class AnnouncementActivity extends HockeyActionBarActivity {

    /**
     * The push receiver puts the message id under this literal key.
     */
    public static final String EXTRA_ID = "ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        setActionBar();

        String announcementId = getIntent().getStringExtra(EXTRA_ID);
        if (TextUtils.isEmpty(announcementId)) {
            finish();
            return;
        }
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_panel, AnnouncementFragment.newInstance(announcementId), AnnouncementFragment.TAG)
                    .commit();
        }
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
            actionBar.setIcon(R.drawable.empty);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(0);
            actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(view -> finish());
            ((TextView) actionBar.getCustomView().findViewById(R.id.title)).setText(R.string.activity_title_detail_announcement);
        }
    }
}
