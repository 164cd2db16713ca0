/*
 * Shows the guide's tracks in a list where the user ticks which ones to keep, starting from the
 * selection passed in the arguments or from one saved across recreation. The adapter owns the live
 * selection. Apply compares it with the original as sets, while Back and the system back key hand
 * the original back unchanged. deliverResult reports at most once per instance through
 * resultDelivered, so a button press followed by the pop's onDestroyView reports only once. Tracks
 * unlocked by password come back through onActivityResult and are passed to the adapter.
 */
package com.valvilor.src.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Track;
import com.valvilor.src.ui.adapters.list.TracksFilterAdapter;
import com.valvilor.src.utils.SkinUtil;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Lets the user pick which tracks of a guide the agenda shows. Locked tracks ask for their
 * password (PasswordProtectedActivity, result back here) before they can be ticked. Apply and back
 * both end in {@link TrackfilterListener#onApplyOrBack}, and the fragment pops itself off the back
 * stack.
 */
public class TracksFilterFragment extends Fragment {

    /**
     * Implemented by the host activity.
     */
    public interface TrackfilterListener {
        /**
         * @param selectedList  ids of the ticked tracks
         * @param needTorefresh true when the selection was applied and differs from the one given
         */
        void onApplyOrBack(ArrayList<String> selectedList, boolean needTorefresh);
    }

    /**
     * Argument keys read back in onCreate; newInstance always stores non-null lists under them.
     */
    private static final String EXTRA_TRACK_LIST = "extra_track_list";
    private static final String EXTRA_SELECTED_LIST = "extra_selected_list";
    /**
     * Holds the adapter's selection across recreation; onCreateView prefers it over the argument
     * selection.
     */
    private static final String STATE_CURRENT_SELECTION = "current_selection";

    /**
     * Request code PasswordProtectedActivity answers with, carrying the unlocked track in
     * "ITEM_EXTRA".
     */
    private static final int UNLOCK_TRACK_REQUEST_CODE = 177;
    private static final String EXTRA_UNLOCKED_ITEM = "ITEM_EXTRA";

    private ArrayList<Track> trackList;
    /**
     * The selection the screen opened with, used as the baseline for Apply's change test and as
     * the list Back returns.
     */
    private ArrayList<String> originalSelection;
    /**
     * Created in onCreateView and null before it; owns the list of ticked ids that Apply, Select
     * all and state saving read.
     */
    private TracksFilterAdapter adapter;
    private TrackfilterListener listener;
    /**
     * Set by the first deliverResult call; any later call, such as the one from onDestroyView
     * after a button already closed the screen, returns early.
     */
    private boolean resultDelivered;

    /**
     * Null lists are stored as empty ones, so onCreate only needs fallbacks for missing arguments.
     */
    public static TracksFilterFragment newInstance(ArrayList<Track> trackList, ArrayList<String> selectedList) {
        TracksFilterFragment fragment = new TracksFilterFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_TRACK_LIST, trackList != null ? trackList : new ArrayList<Track>());
        args.putStringArrayList(EXTRA_SELECTED_LIST, selectedList != null ? selectedList : new ArrayList<String>());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the listener leaves it null; deliverResult then marks the
        // result delivered without calling anyone.
        if (context instanceof TrackfilterListener) {
            listener = (TrackfilterListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are null when the fragment was built without newInstance, hence the fallbacks
        // to empty lists below.
        trackList = args != null ? args.<Track>getParcelableArrayList(EXTRA_TRACK_LIST) : null;
        originalSelection = args != null ? args.getStringArrayList(EXTRA_SELECTED_LIST) : null;
        if (trackList == null) {
            trackList = new ArrayList<>();
        }
        if (originalSelection == null) {
            originalSelection = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tracks_filter, container, false);

        // After recreation the in-progress ticks win over originalSelection; on first creation the
        // adapter starts from the original.
        ArrayList<String> selection = savedInstanceState != null
                ? savedInstanceState.getStringArrayList(STATE_CURRENT_SELECTION) : null;
        adapter = new TracksFilterAdapter(getContext(), trackList, selection != null ? selection : originalSelection);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.tracks_filter_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        int primaryColor = SkinUtil.getColor(SkinUtil.PRIMARY);
        TextView applyButton = (TextView) view.findViewById(R.id.tracks_filter_apply);
        applyButton.setTextColor(primaryColor);
        applyButton.setOnClickListener(v -> onApplyClicked());

        TextView selectAllButton = (TextView) view.findViewById(R.id.tracks_filter_select_all);
        selectAllButton.setTextColor(primaryColor);
        selectAllButton.setOnClickListener(v -> selectAllUnlockedTracks());

        view.findViewById(R.id.tracks_filter_back).setOnClickListener(v -> onBackClicked());
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            // Copied so the saved bundle does not share the adapter's live list.
            outState.putStringArrayList(STATE_CURRENT_SELECTION, new ArrayList<>(adapter.getSelectedList()));
        }
    }

    @Override
    public void onDestroyView() {
        // Leaving by the system back key pops this fragment without a button press; the host
        // still has to put its agenda panel back.
        if (isRemoving() && !resultDelivered) {
            // isRemoving is false when only the view is torn down while the fragment stays, such
            // as on a configuration change, so no result goes out then.
            deliverResult(new ArrayList<>(originalSelection), false);
        }
        super.onDestroyView();
    }

    /**
     * An unlocked track comes back from PasswordProtectedActivity and is ticked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a cancelled unlock or a missing intent is ignored.
        if (requestCode != UNLOCK_TRACK_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Parcelable item = data.getParcelableExtra(EXTRA_UNLOCKED_ITEM);
        // If the result arrives before onCreateView has built the adapter, the unlock is dropped.
        if (item instanceof Track && adapter != null) {
            adapter.unlockTrackForSelection((Track) item);
        }
    }

    private void onApplyClicked() {
        ArrayList<String> selected = new ArrayList<>(adapter.getSelectedList());
        // Compared as sets, so order and duplicates don't count: original [a, b] against ticked
        // [b, a] gives false, while [a] against [a, b] gives true.
        boolean changed = !new HashSet<>(selected).equals(new HashSet<>(originalSelection));
        deliverResult(selected, changed);
        close();
    }

    private void onBackClicked() {
        // A copy of the original, so the listener does not receive this fragment's own list.
        deliverResult(new ArrayList<>(originalSelection), false);
        close();
    }

    /**
     * Ticks every track that needs no password or is already the user's.
     */
    private void selectAllUnlockedTracks() {
        ArrayList<String> selected = adapter.getSelectedList();
        for (Track track : trackList) {
            // A password track counts as locked unless isSelected is true, so Select all never
            // ticks a track the user has not unlocked, and ids already present are not added
            // twice.
            boolean locked = track.isRequirePassword() && !track.isSelected();
            if (!locked && !selected.contains(track.getId())) {
                selected.add(track.getId());
            }
        }
        // The adapter's list was changed in place, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }

    private void deliverResult(ArrayList<String> selectedList, boolean needToRefresh) {
        if (resultDelivered) {
            return;
        }
        resultDelivered = true;
        if (listener != null) {
            listener.onApplyOrBack(selectedList, needToRefresh);
        }
    }

    private void close() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // Pops the top back stack entry when there is one; otherwise it removes this fragment
        // directly, allowing state loss so a click after onSaveInstanceState doesn't throw.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
