/*
 * Hosts GroupsSearchFragment in a container layout under a custom action bar that has a title and
 * a back button. On first creation it adds the fragment, tagged with its class name. After
 * recreation it finds the fragment the FragmentManager restored under that tag instead of adding a
 * second one.
 */
package com.valvilor.src.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.search.GroupsSearchFragment;

public class GroupChannelsActivity extends AppCompatHockeyActivity
{
	private GroupsSearchFragment groupsSearchFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_container);

		setActionBar(getResources().getString(R.string.your_discussion_groups_channels));

		// The FragmentManager restores its fragments itself, so adding the fragment again here
		// would stack a duplicate.
		if(savedInstanceState == null)
		{
			groupsSearchFragment = GroupsSearchFragment.newInstance(false, true);
			getSupportFragmentManager().beginTransaction().add(R.id.container, groupsSearchFragment, GroupsSearchFragment.class.getName()).commit();
		}
		else
		{
			groupsSearchFragment = (GroupsSearchFragment) getSupportFragmentManager().findFragmentByTag(GroupsSearchFragment.class.getName());
		}
	}

	private void setActionBar(String title)
	{
		ActionBar actionBar = getSupportActionBar();

		if(actionBar != null)
		{
			actionBar.setIcon(R.drawable.empty);
			// With only DISPLAY_SHOW_CUSTOM set, the custom view replaces the standard title and
			// home display.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.actionbar_title_left_aligned);

			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setElevation(1);

			// getCustomView returns the view inflated from actionbar_title_left_aligned, which
			// must contain title and actionbar_back_button, or these lookups return null.
			TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
			titleView.setText(title);

			View actionBarBackButton = actionBar.getCustomView().findViewById(R.id.actionbar_back_button);
			actionBarBackButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Finishes directly rather than through onBackPressed.
					finish();
				}
			});
		}
	}
}
