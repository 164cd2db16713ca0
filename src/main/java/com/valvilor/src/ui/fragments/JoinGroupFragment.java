/*
 * Builds its content from one group list, passed through the fragment arguments by newInstance and
 * read back in onCreate. ButterKnife binds the views in onCreateView and unbinds them in
 * onDestroyView. Between those calls, onViewCreated fills the description panel and adds the
 * upcoming events module as a tagged child fragment with its holder hidden. The module later calls
 * updateModuleSyncProcess to reveal the holder.
 */
package com.valvilor.src.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.ui.fragments.campusPane.UpcomingCampusEventFragment;
import com.valvilor.src.utils.UIUtils;

/**
 * Shown in a group's tabs to users who have not joined it: the group's description and its
 * upcoming events (an UpcomingCampusEventFragment module for the group). Joining itself is done
 * by the host's join button.
 */
public class JoinGroupFragment extends Fragment {

    /**
     * Argument key written by newInstance and read in onCreate; both sides must use the same
     * string.
     */
    private static final String VALVILOR_LIST_INTENT_EXTRA = "valvilorList";
    /**
     * Tag for the child module, so a recreated view finds the restored module instead of adding a
     * second one.
     */
    private static final String UPCOMING_EVENTS_MODULE_TAG = "join_group_upcoming_events";

    @Bind(R.id.group_description_tv)
    TextView groupDescription;
    @Bind(R.id.about_desc_panel)
    View descPanel;
    @Bind(R.id.fragment_upcoming_campus_event_module_holder)
    ViewGroup mUpcomingEventHolder;
    @Bind(R.id.main_panel)
    View mainPanel;

    /**
     * Stays null when the fragment has no arguments; onViewCreated then hides both the description
     * panel and the events holder.
     */
    private ValvilorList valvilorList;

    public static JoinGroupFragment newInstance(ValvilorList valvilorList) {
        JoinGroupFragment fragment = new JoinGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable(VALVILOR_LIST_INTENT_EXTRA, valvilorList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            valvilorList = getArguments().getParcelable(VALVILOR_LIST_INTENT_EXTRA);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_join_group, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null list or a null or empty description hides the whole description panel.
        String description = valvilorList != null ? valvilorList.getDescription() : null;
        if (TextUtils.isEmpty(description)) {
            descPanel.setVisibility(View.GONE);
        } else {
            descPanel.setVisibility(View.VISIBLE);
            groupDescription.setText(description);
            UIUtils.addLinks(getContext(), groupDescription);
        }

        // With no list there is nothing to ask the module for, so the holder stays hidden and no
        // module is added.
        if (valvilorList == null) {
            mUpcomingEventHolder.setVisibility(View.GONE);
            return;
        }
        Fragment module = getChildFragmentManager().findFragmentByTag(UPCOMING_EVENTS_MODULE_TAG);
        // The module is missing only on the first view; after recreation the child fragment
        // manager has restored it, so its holder is shown at once.
        if (module == null) {
            // The card stays hidden until the module has loaded, so an empty card does not flash.
            mUpcomingEventHolder.setVisibility(View.INVISIBLE);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_upcoming_campus_event_module_holder,
                            UpcomingCampusEventFragment.newInstance(valvilorList),
                            UPCOMING_EVENTS_MODULE_TAG)
                    .commit();
        } else {
            mUpcomingEventHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound views are null from here on, which is why updateModuleSyncProcess checks the
        // holder first.
        ButterKnife.unbind(this);
    }

    /**
     * Called by the upcoming events module when its load has finished, successfully or not (it
     * shows its own empty or error state).
     */
    public void updateModuleSyncProcess() {
        // The module's load can finish after this fragment's view is destroyed and its views
        // unbound.
        if (mUpcomingEventHolder != null) {
            mUpcomingEventHolder.setVisibility(View.VISIBLE);
        }
    }
}
