/*
 * Hosts ProfilePageFragment for one profile, under a toolbar with a transparent background and an
 * up arrow tinted in the app's primary color. start packs the profile id and name, plus the
 * directory and parent ids and names, into the intent. onCreate reads them back, closes at once if
 * the id is empty, sets up the action bar, and adds the fragment only on a fresh launch.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.ui.fragments.ProfilePageFragment;
import com.valvilor.src.utils.SkinUtil;

public class ProfilePageActivity extends HockeyActionBarActivity {

    /**
     * The keys are private, so outside callers fill the extras through start.
     */
    private static final String ARG_ID = "ARG_ID";
    private static final String ARG_NAME = "ARG_NAME";
    private static final String ARG_DIR_ID = "ARG_DIR_ID";
    private static final String ARG_DIR_NAME = "ARG_DIR_NAME";
    private static final String ARG_PARENT_ID = "ARG_PARENT_ID";
    private static final String ARG_PARENT_NAME = "ARG_PARENT_NAME";

    public static final String TAG = ProfilePageActivity.class.getName();

    /**
     * Any argument may be null; only a null or empty profileId makes the activity close right
     * away.
     */
    public static void start(Context context, String profileId, String profileName,
                             String dirId, String dirName,
                             String parentId, String parentName) {
        Intent starter = new Intent(context, ProfilePageActivity.class);
        starter.putExtra(ARG_ID, profileId);
        starter.putExtra(ARG_NAME, profileName);
        starter.putExtra(ARG_DIR_ID, dirId);
        starter.putExtra(ARG_DIR_NAME, dirName);
        starter.putExtra(ARG_PARENT_ID, parentId);
        starter.putExtra(ARG_PARENT_NAME, parentName);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        final String id = getIntent().getStringExtra(ARG_ID);
        final String name = getIntent().getStringExtra(ARG_NAME);

        final String dirId = getIntent().getStringExtra(ARG_DIR_ID);
        final String dirName = getIntent().getStringExtra(ARG_DIR_NAME);

        final String parentId = getIntent().getStringExtra(ARG_PARENT_ID);
        final String parentName = getIntent().getStringExtra(ARG_PARENT_NAME);

        // finish() does not return early, so return right after it to skip the rest of onCreate.
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }

        setActionBar(name);

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // The fragment receives the id and the directory and parent values, but not the
            // profile name.
            ProfilePageFragment fragment =
                    ProfilePageFragment.getInstance(id, dirId, dirName, parentId, parentName);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_panel, fragment, ProfilePageFragment.TAG)
                    .commit();
        }
    }

    private void setActionBar(String name) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title color comes from the skin's primary color, while the up arrow uses
        // ColorsPicker's primary app color.
        toolbar.setTitleTextColor(SkinUtil.getColor(SkinUtil.PRIMARY));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ColorDrawable headerColor = new ColorDrawable(Color.WHITE);
        // Alpha 0 makes the white background fully transparent.
        headerColor.setAlpha(0);
        actionBar.setBackgroundDrawable(headerColor);
        Drawable up = getResources().getDrawable(R.drawable.ic_actionbar_back);
        // mutate gives this drawable its own state, so the tint below doesn't spread to other uses
        // of the same resource.
        up.mutate();
        // SRC_ATOP keeps the icon's shape and replaces its color with the tint.
        up.setColorFilter(ColorsPicker.getInstance().getPrimaryAppColor(), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(up);
    }

}
