/*
 * Hosts an attendee-list fragment in a searchable screen, for either an event or a list. The start
 * methods write the same extras for the two cases. On a fresh start, onCreate builds the fragment
 * from the parcelled list or from the id and name, then adds it under its tag. After recreation it
 * finds that fragment again by the same tag. Search text from the base class is passed to the
 * fragment's search method.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.ui.fragments.groupdetails.AttendeeListFragment;

public class AttendeesListViewActivity extends BaseSearchActivity {

	public static final String TAG = AttendeesListViewActivity.class.getName();

	public static final String ID_INTENT_EXTRA = "ID_INTENT_EXTRA";
	public static final String NAME_INTENT_EXTRA = "NAME_INTENT_EXTRA";
	public static final String BELONG_TO_LIST = "BELONG_TO_LIST";
	public static final String LIST_INTENT_EXTRA = "LIST_INTENT_EXTRA";
	public static final String FROM_GROUP_ABOUT_PAGE = "FROM_GROUP_ABOUT_PAGE";

	public static void start(Activity activity, ValvilorList valvilorList) {
		Intent starter = new Intent(activity, AttendeesListViewActivity.class);
		starter.putExtra(ID_INTENT_EXTRA, valvilorList.getListId());
		starter.putExtra(NAME_INTENT_EXTRA, valvilorList.getName());
		starter.putExtra(BELONG_TO_LIST, true);
		starter.putExtra(LIST_INTENT_EXTRA, valvilorList);

		activity.startActivity(starter);
	}

	public static void start(Activity activity, Event e) {
		Intent starter = new Intent(activity, AttendeesListViewActivity.class);
		starter.putExtra(ID_INTENT_EXTRA, e.getEventId());
		starter.putExtra(NAME_INTENT_EXTRA, e.getName());

		activity.startActivity(starter);
	}

	private AttendeeListFragment attendeeListFragment;

	@Override
	public void onSearchQueryChanged(String queryToken) {
		// attendeeListFragment is assigned in both branches of onCreate, so it is set before any
		// query arrives.
		attendeeListFragment.search(queryToken);
	}

	@Override
	public int getSearchHintRes() {
		return R.string.drawer_search_hint;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_announcement);
		setActionBar();

		boolean belongToList = getIntent().getBooleanExtra(BELONG_TO_LIST,
				false);
		ValvilorList valvilorList = getIntent()
				.getParcelableExtra(LIST_INTENT_EXTRA);

		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores the old one, and adding here too would stack a second copy.
		if (savedInstanceState == null) {
			// The list path hands over the whole parcelled list, and the event path only the id
			// and name.
			if (belongToList)
				attendeeListFragment = AttendeeListFragment.newInstance(this,
						valvilorList);
			else
				attendeeListFragment = AttendeeListFragment.newInstance(this,
						getIntent().getStringExtra(ID_INTENT_EXTRA),
						getIntent().getStringExtra(NAME_INTENT_EXTRA));

			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.main_panel, attendeeListFragment,
							AttendeeListFragment.TAG).commit();
		} else {
			// Recovers the restored fragment by the tag it was added under, so searches still
			// reach it.
			attendeeListFragment = (AttendeeListFragment) getSupportFragmentManager()
					.findFragmentByTag(AttendeeListFragment.TAG);
		}
	}

	private void setActionBar() {

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
		// Zero elevation removes the action bar's shadow.
		actionBar.setElevation(0);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.getCustomView().findViewById(R.id.actionbar_back_button)
				.setOnClickListener(v -> finish());

		TextView title = (TextView) actionBar.getCustomView().findViewById(
				R.id.title);
		// The title is a fixed string resource, not the event or list name passed in the intent.
		title.setText(R.string.group_details_members);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		inflateSearchOptions(menu, false, true);

		final ActionBar actionBar = getSupportActionBar();
		TextView title = (TextView) actionBar.getCustomView().findViewById(
				R.id.title);
		// Sets the same title as setActionBar again, after the search options are inflated.
		title.setText(R.string.group_details_members);

		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
