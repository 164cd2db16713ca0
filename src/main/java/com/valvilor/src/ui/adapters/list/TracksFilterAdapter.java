/*
 * Shows tracks as checkable rows and keeps a working list of checked track ids (currentList),
 * separate from the list passed to the constructor. A password-protected track that is not already
 * selected shows a lock, and checking it turns the box back off and opens the password screen
 * through the TracksFilterFragment of the host TracksActivity. After a successful unlock,
 * unlockTrackForSelection marks the id as unlocked and checked, then redraws that row.
 * getSelectedList hands back the working list with the user's edits.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.activities.PasswordProtectedActivity;
import com.valvilor.src.activities.TracksActivity;
import com.valvilor.src.models.core.Track;
import com.valvilor.src.ui.fragments.TracksFilterFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TracksFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Track> mTrackList;
    private ArrayList<String> selectedList;
    /**
     * Ids checked in this adapter; it starts as a separate list with the constructor's ids, so
     * checking rows never changes the list the caller passed in.
     */
    private ArrayList<String> currentList;
    /**
     * Ids unlocked by password while this adapter lives; unchecking a track removes its id, so
     * checking it again asks for the password again.
     */
    private Set<String> unlockedTracksIds = new HashSet<>();
    private Context mContext;


    public TracksFilterAdapter(Context context, List<Track> list, ArrayList<String> selectedList) {
        this.mContext = context;
        this.mTrackList = list;
        this.selectedList = selectedList;
        this.currentList = new ArrayList<>();
        this.currentList.addAll(selectedList);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(R.layout.list_item_track_filter, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        Track item = mTrackList.get(position);
        ItemHolder trackHolder = (ItemHolder) holder;
        trackHolder.bind(item);

    }

    @Override
    public int getItemCount() {
        return mTrackList.size();
    }

    /**
     * Returns the live working list, not a copy, so changes made by the caller also change what
     * the rows show on their next bind.
     */
    public ArrayList<String> getSelectedList() {
        return currentList;
    }


    class ItemHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.track_circle) ImageView circleIv;
        @Bind(R.id.track_name_tv) TextView trackName;
        @Bind(R.id.check_box) CheckBox checkBox;
        @Bind(R.id.track_lock) ImageView lockIcon;

        public ItemHolder(View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        void bind(final Track item) {
            trackName.setText(item.getName());
            // The lock uses the track's own selected flag, not currentList, so a track unlocked in
            // this session still shows the lock until its model says it is selected.
            if (!item.isSelected() && item.isRequirePassword()) {
                lockIcon.setVisibility(View.VISIBLE);
            } else {
                lockIcon.setVisibility(View.GONE);
            }

            // The listener is removed first because the holder is recycled; otherwise setChecked
            // below would fire the previous item's listener and edit currentList for the wrong
            // track.
            checkBox.setOnCheckedChangeListener(null);
            if (currentList.contains(item.getId())) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked && item.isRequirePassword() && !item.isSelected() && !unlockedTracksIds.contains(item.getId())) {

                        // Unchecking here calls this listener again with isChecked false, which
                        // goes to the else branch and removes the id from both sets, where it was
                        // not present anyway.
                        checkBox.setChecked(false);

                        // The password screen opens only when the context is a TracksActivity and
                        // a fragment tagged with TracksFilterFragment's class name is found;
                        // otherwise the box just stays unchecked.
                        if (mContext instanceof TracksActivity) {

                            TracksActivity tracksActivity = (TracksActivity) mContext;
                            FragmentManager fragmentManager = tracksActivity.getSupportFragmentManager();
                            Fragment fragment = fragmentManager.findFragmentByTag(TracksFilterFragment.class.getName());

                            if (fragment != null && fragment instanceof TracksFilterFragment) {
                                PasswordProtectedActivity.start(mContext, fragment, item, -1);
                            }
                        }
                    } else {

                        checkBox.setChecked(isChecked);

                        // The contains check keeps an id from being added twice when the same row
                        // is checked again.
                        if (isChecked && !currentList.contains(item.getId())) {
                            currentList.add(item.getId());
                        } else if (!isChecked) {
                            currentList.remove(item.getId());
                            unlockedTracksIds.remove(item.getId());
                        }
                    }
                }
            });

            // The circle's background must resolve through getCurrent to a GradientDrawable, or
            // the cast throws.
            GradientDrawable gd = (GradientDrawable) circleIv.getBackground().getCurrent();
            String color = item.getColor();
            // Insert a half-transparent alpha component right after the leading '#'
            StringBuilder colorWithAlpha = new StringBuilder(color);
            // Color must be "#RRGGBB": "#336699" becomes "#80336699", which parseColor reads as
            // alpha 0x80; a color already in eight-digit form would become ten digits and
            // parseColor would throw.
            colorWithAlpha.insert(1, "80");
            gd.setColor(Color.parseColor(colorWithAlpha.toString()));
            // The 2 px stroke uses the same color without the added alpha, so the ring is solid
            // and the fill lighter.
            gd.setStroke(2, Color.parseColor(item.getColor()));


        }
    }

    public void unlockTrackForSelection(Track track) {
        unlockedTracksIds.add(track.getId());
        currentList.add(track.getId());
        // indexOf relies on Track.equals; if the track is not found, the ids are still recorded
        // but no row is redrawn.
        int index = mTrackList.indexOf(track);
        if (index >= 0) {
            mTrackList.set(index, track);
            notifyItemChanged(index);
        }
    }
}
