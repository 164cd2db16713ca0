/*
 * Builds a two-level list in which each group is an Orientation with a toggle and each child is
 * one of its Tracks with a name and a status icon. Toggling a group flips the orientation's
 * selection and expands or collapses that group in the parent list. Tapping a track either flips
 * its selection and redraws the row, or, for a password-protected track, opens the unlock screen
 * through the GuidesFragment found in GuidesActivity. Orientation and Track objects are changed in
 * place, so the caller's list reflects every selection.
 */
package com.valvilor.src.ui.adapters.list.guides;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valvilor.src.R;
import com.valvilor.src.activities.GuidesActivity;
import com.valvilor.src.activities.PasswordProtectedActivity;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.models.core.Track;
import com.valvilor.src.ui.fragments.GuidesFragment;

import java.util.ArrayList;
import java.util.List;

public class GuidesExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Stored by reference; the caller's list is read and its items are changed directly.
	 */
	private List<Orientation> orientations;
	private Context context;

	public GuidesExpandableListAdapter(Context context, List<Orientation> orientations) {
		this.context = context;
		this.orientations = orientations;
	}

	@Override
	public Orientation getGroup(int groupPosition) {
		return orientations.get(groupPosition);
	}

	@Override
	public Track getChild(int groupPosition, int childPosition) {
		// Only called for positions below getChildrenCount, which reports zero for a null track
		// list.
		ArrayList<Track> tracks = orientations.get(groupPosition).getTracks();
		return tracks.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, which is what hasStableIds vouches for.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
		// A recycled row is reused as it is; every field that varies is reset below.
		View rowView = convertView;
		if (rowView == null) {
			rowView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.list_item_orientation, parent, false);
		}

		final Orientation orientation = getGroup(groupPosition);
		final ToggleButton orientationSwitcher = (ToggleButton) rowView.findViewById(R.id.orientation_switcher);
		TextView orientaionNameView = (TextView) rowView.findViewById(R.id.orientation_name);

		int primaryGreyColor = context.getResources().getColor(R.color.primary_grey_text_color);
		orientaionNameView.setTextColor(primaryGreyColor);

		setOrientationSwitchStyle(orientationSwitcher);
		// Removed before setChecked so that setting the state of a reused row does not fire the
		// listener left from an earlier group and flip that group's selection.
		orientationSwitcher.setOnCheckedChangeListener(null);
		if (orientation.isSelected()) {
			orientationSwitcher.setChecked(true);
		} else {
			orientationSwitcher.setChecked(false);
		}
		orientationSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ExpandableListView expandableListView = (ExpandableListView) parent;
				// Flips rather than copies isChecked, which stays in step because the switch was
				// just set from isSelected.
				orientation.setSelected(!orientation.isSelected());
				if (isChecked) {
					expandableListView.expandGroup(groupPosition);
				} else {
					expandableListView.collapseGroup(groupPosition);
				}
			}
		});

		orientaionNameView.setText(orientation.getName());

		return rowView;
	}

	/**
	 * Gives the toggle a state list background: when checked it shows a layered drawable whose
	 * mask layer is replaced by a solid fill of the app's primary color, and otherwise the off
	 * drawable. The checked state is added first because a state list uses the first entry that
	 * matches, and the empty state set matches every state.
	 */
	private void setOrientationSwitchStyle(ToggleButton orientationSwitcher) {
		int primaryAppColor = ColorsPicker.getInstance().getPrimaryAppColor();

		ColorDrawable buttonColor = new ColorDrawable(primaryAppColor);
		LayerDrawable pressed = (LayerDrawable) context.getResources()
				.getDrawable(R.drawable.switch_orientaion_btn_on_masked);
		pressed.setDrawableByLayerId(R.id.switch_guides_orientation_mask_color, buttonColor);

		Drawable normal = context.getResources().getDrawable(R.drawable.switch_guides_orientation_off);

		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{
				android.R.attr.state_checked
		}, pressed);
		states.addState(new int[]{}, normal);
		orientationSwitcher.setBackgroundDrawable(states);
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
	                         ViewGroup parent) {

		View rowView = convertView;
		if (rowView == null) {
			rowView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.list_item_track, null);
		}

		final Track track = getChild(groupPosition, childPosition);
		final ImageView trackSelectIcon = (ImageView) rowView.findViewById(R.id.select_track_icon);
		final TextView trackNameView = (TextView) rowView.findViewById(R.id.track_name);
		trackNameView.setText(track.getName());

		setTrackListItemState(trackSelectIcon, trackNameView, track);

		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A track that has a password and still requires it is never toggled here; the
				// unlock screen handles it instead.
				if (track.isHasPassword() && track.isRequirePassword()) {
					openTrackUnlockScreen(track, groupPosition, childPosition);
				} else {
					boolean  marked = track.isSelected();
					track.setSelected(!marked);
					// Redraws only this row's icon and text color, without a full list refresh.
					setTrackListItemState(trackSelectIcon, trackNameView, track);
				}
			}
		});

		return rowView;
	}

	/**
	 * Applies one of three looks: protected tracks show the lock icon with primary text, selected
	 * tracks show the check icon with primary text, and others hide the icon while keeping its
	 * space and use the tertiary grey. The protection check comes first, so a protected track
	 * shows the lock even when selected.
	 */
	private void setTrackListItemState(ImageView trackSelectIcon, TextView trackNameView, Track track) {
		boolean  marked = track.isSelected();
		int primaryGreyColor = context.getResources().getColor(R.color.primary_grey_text_color);
		int secondaryGreyColor = context.getResources().getColor(R.color.tertiary_grey_text_color);

		if (track.isHasPassword() && track.isRequirePassword()) {
			trackSelectIcon.setVisibility(View.VISIBLE);
			trackNameView.setTextColor(primaryGreyColor);
			trackSelectIcon.setImageResource(R.drawable.ic_item_protected);

		} else if (marked) {
			trackSelectIcon.setVisibility(View.VISIBLE);
			trackNameView.setTextColor(primaryGreyColor);
			trackSelectIcon.setImageResource(R.drawable.ic_item_selected);
		} else {
			trackSelectIcon.setVisibility(View.INVISIBLE);
			trackNameView.setTextColor(secondaryGreyColor);
		}
	}

	/**
	 * Does nothing unless the context is a GuidesActivity holding a fragment tagged with the
	 * GuidesFragment class name. That fragment and the track's child index are passed on when the
	 * screen starts.
	 */
	private void openTrackUnlockScreen(Track track, int orientationIndex, int trackIndex) {
		if (context instanceof GuidesActivity) {
			GuidesActivity guidesActivity = (GuidesActivity) context;
			FragmentManager fragmentManager =
					guidesActivity.getSupportFragmentManager();
			Fragment fragment =
					fragmentManager.findFragmentByTag(GuidesFragment.class.getName());
			if (fragment != null && fragment instanceof GuidesFragment) {
				PasswordProtectedActivity.start(context, fragment, track, trackIndex);
			}
		}
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public int getGroupCount() {
		return orientations.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<Track> tracks = orientations.get(groupPosition).getTracks();
		// Treats a null track list as an empty group.
		return tracks == null ? 0 : tracks.size();
	}
}
