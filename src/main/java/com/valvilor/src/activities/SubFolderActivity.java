/*
 * Hosts a subfolder screen. start packs a directory id, parent id, parent name and a from-more
 * flag into intent extras, and onCreate reads them back and hands them to a SubFolderFragment
 * placed in the main panel. The action bar is replaced by a custom left-aligned title with its own
 * back button, and the menu offers a search action that opens global search.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.ui.fragments.SubFolderFragment;

public class SubFolderActivity extends AppCompatHockeyActivity {
    private static final String ARG_ID = "ARG_ID";
    private static final String ARG_PARENT_ID = "ARG_PARENT_ID";
    private static final String ARG_PARENT_NAME = "ARG_PARENT_NAME";
    public final static String TAG = SubFolderActivity.class.getName();
    private final static String ARG_FROM_MORE = "ARG_FROM_MORE";

    public SubFolderActivity() {
    }

    public static void start(Context context, String id, String parentId, String parentName, boolean fromMore) {
        Intent intent = new Intent(context, SubFolderActivity.class);
        intent.putExtra(ARG_ID, id);
        intent.putExtra(ARG_PARENT_ID, parentId);
        intent.putExtra(ARG_PARENT_NAME, parentName);
        intent.putExtra(ARG_FROM_MORE, fromMore);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        setActionBar();

        String mDirectoryId = getIntent().getStringExtra(ARG_ID);
        String mParentId = getIntent().getStringExtra(ARG_PARENT_ID);
        String mParentName = getIntent().getStringExtra(ARG_PARENT_NAME);
        boolean mFromMore = getIntent().getBooleanExtra(ARG_FROM_MORE, false);

        // Without a directory id there is nothing to show, so the screen closes before any
        // fragment is created; the other extras may be null or false.
        if (TextUtils.isEmpty(mDirectoryId)) {
            finish();
            return;
        }

        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // first creation avoids a duplicate.
        if (savedInstanceState == null) {
            SubFolderFragment subfolderFragment = SubFolderFragment.getInstance(mDirectoryId, mParentId, mParentName, mFromMore);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_panel, subfolderFragment, SubFolderFragment.class.getName())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_folders, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        Drawable drawable = item.getIcon();
        // The icon is mutated before tinting so the color filter does not spread to other users of
        // the same drawable.
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(ColorsPicker.getInstance().getPrimaryAppColor(), PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // After starting search, the item is still passed to the superclass, and its result is
            // returned.
            GlobalSearchActivity.start(this, 4);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows only the custom view and disables home, up and the default title, so the only way back
     * from the bar is the custom back button, which simply finishes this activity.
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);

        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.getCustomView()
                .findViewById(R.id.actionbar_back_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }
}
