/*
 * Hosts one fragment in a container layout beneath a custom left-aligned action bar whose back
 * button closes the screen. On first creation it adds a new fragment tagged with its class name.
 * After recreation it looks the restored fragment up by that same tag instead of adding another.
 */
package com.valvilor.src.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.ClassChannelsFragment;

public class ClassChannelsActivity extends AppCompatHockeyActivity {
    private ClassChannelsFragment classChannelsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);
        setActionBar(getResources().getString(R.string.your_discussion_class_channels));
        // A null bundle means a first launch; adding here on recreation would stack a second
        // fragment over the one the fragment manager restores.
        if (savedInstanceState == null) {
            classChannelsFragment = new ClassChannelsFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, classChannelsFragment, ClassChannelsFragment.class.getName())
                    .commit();
        } else {
            // The class-name tag given to add is the key that finds the restored instance here.
            classChannelsFragment = (ClassChannelsFragment) getSupportFragmentManager()
                    .findFragmentByTag(ClassChannelsFragment.class.getName());
        }
    }

    private void setActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.empty);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(1.0F);

            // The custom view must be set first, because both the title and the back button are
            // looked up inside it.
            final TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
            titleView.setText(title);

            actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(view -> finish());
        }
    }

}
