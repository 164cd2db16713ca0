/*
 * Hosts a single GuidesChannelsFragment in a plain container under a custom, left-aligned action
 * bar titled with the discussion guide channels string. The fragment is added on first creation
 * and found by its class-name tag after recreation, so only one copy is attached. Back navigation
 * comes from a button inside the custom title view, which finishes the activity.
 */
package com.valvilor.src.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.GuidesChannelsFragment;

public class GuidesChannelsActivity extends AppCompatHockeyActivity {

  private GuidesChannelsFragment guidesChannelsFragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setActionBar(getResources().getString(R.string.your_discussion_guide_channels));
    setContentView(R.layout.activity_container);

    if (savedInstanceState == null) {
      guidesChannelsFragment = new GuidesChannelsFragment();
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container, guidesChannelsFragment, GuidesChannelsFragment.class.getName())
          .commit();
    } else {
      guidesChannelsFragment = (GuidesChannelsFragment) getSupportFragmentManager()
          .findFragmentByTag(GuidesChannelsFragment.class.getName());
    }
  }

  /**
   * Home-as-up and the default title are turned off because the custom view supplies both the
   * title and a back button. Nothing is set when there is no action bar.
   */
  private void setActionBar(String title) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setIcon(R.drawable.empty);
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
      actionBar.setHomeButtonEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(false);
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setElevation(1f);
      TextView titleView =
          (TextView) actionBar.getCustomView().findViewById(R.id.title);
      titleView.setText(title);
      actionBar.getCustomView().findViewById(R.id.actionbar_back_button)
          .setOnClickListener(view -> {
            finish();
          });
    }
  }
}
