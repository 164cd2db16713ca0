/*
 * Hosts ShowEventInviteFragment below a themed toolbar and shows when invites were last synced.
 * The refresh icon asks the fragment to reload, and the fragment reports back through onResponse
 * with SUCCESS or FAILURE. Success stores the current time in Settings and shows "Just now";
 * failure shows how long ago that stored time was.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.ShowEventInviteFragment;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.SkinUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ShowEventInviteActivity extends AppCompatHockeyActivity
	implements ShowEventInviteFragment.onResponseListener {
	public static final String SUCCESS = "success";
	public static final String FAILURE = "failure";
	public static final String LAST_UPDATED = "Last Updated : ";
	public static final String TAG = ShowEventInviteActivity.class.getName();

	@Bind(R.id.toolbar)
	Toolbar toolbar;

	@Bind(R.id.refresh)
	ImageView refresh;

	@Bind(R.id.subtitleText)
	TextView lastSynchedAt;

	private ShowEventInviteFragment showEventInviteFragment;


	public static void start(Context context) {
		Intent starter = new Intent(context, ShowEventInviteActivity.class);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_event_invite);
		// Must follow setContentView, since binding looks up toolbar, refresh and subtitleText in
		// the inflated layout; setActionBar then relies on toolbar.
		ButterKnife.bind(this);

		setActionBar();
		// The fragment is only added on first creation; after recreation the fragment manager
		// restores it, and the lookup uses the same class-name tag passed to add, so no second
		// copy is added.
		if (savedInstanceState == null) {
			showEventInviteFragment = ShowEventInviteFragment.newInstance();
			getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.main_panel, showEventInviteFragment, ShowEventInviteFragment.class.getName())
				.commit();
		} else
			showEventInviteFragment = (ShowEventInviteFragment) getSupportFragmentManager()
				.findFragmentByTag(ShowEventInviteFragment.class.getName());
	}

	private void setActionBar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setElevation(0);
		ColorDrawable actionBarBackgroundDrawable = SkinUtil.getColorDrawable(SkinUtil.HEADER);

		getSupportActionBar().setBackgroundDrawable(actionBarBackgroundDrawable);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_actionbar_back_white));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@OnClick(R.id.refresh)
	void onClick(View v) {
		// Guards against a recreation where the tag lookup found no fragment.
		if (showEventInviteFragment != null)
			showEventInviteFragment.refresh();
	}

	@Override
	public void onResponse(String val) {
		Settings settings = Settings.getInstance();
		// Values other than SUCCESS and FAILURE leave the label unchanged.
		switch (val) {
			case SUCCESS:
				// Stored as yyyy-MM-dd HH:mm:ss in local time, which is the string the FAILURE
				// branch reads back.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Calendar calendar = Calendar.getInstance();
				String strDate = sdf.format(calendar.getTime());
				settings.putValue("invite_last_synced_at", strDate);
				lastSynchedAt.setText(LAST_UPDATED + "Just now");
				break;
			case FAILURE:
				// Reads the time saved by the last SUCCESS, or an empty string if none was saved.
				String date = settings.getValue("invite_last_synced_at","");
				lastSynchedAt.setText(LAST_UPDATED + DateUtils.getDifferenceTermFromToday(date, false));
				break;
		}
	}
}
