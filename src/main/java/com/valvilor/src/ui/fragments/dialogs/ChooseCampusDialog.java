/*
 * Builds a list of campuses from the dialog arguments, finds the given campus with indexOf, then
 * highlights it and scrolls to it. A tap first turns any copy of the all-campuses entry back into
 * the shared constant, then reports it, then closes the dialog. The close then reaches onDismiss,
 * so a selection is followed by onDialogDismiss unless the activity is being recreated. Instances
 * should come from newInstance, which fills the arguments that onCreateView reads.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.ui.adapters.list.CampusListAdapter;
import com.valvilor.src.ui.listeners.ChooseCampusDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Single choice among campuses, with the current one highlighted. The tapped campus goes to the
 * parent fragment, the target fragment or the host activity, whichever implements
 * {@link ChooseCampusDialogListener}; the all-campuses entry comes back as
 * {@link Campus#CAMPUS_ALL}. Every dismissal is reported as onDialogDismiss.
 */
public class ChooseCampusDialog extends DialogFragment implements CampusListAdapter.ItemClickListener {

    public static final String TAG = ChooseCampusDialog.class.getName();

    private static final String EXTRA_CAMPUSES = "extra_campuses";
    private static final String EXTRA_SELECTED_CAMPUS = "extra_selected_campus";

    /**
     * Set in onAttach and cleared in onDetach, so it can be null when a callback arrives; every
     * call through it checks first.
     */
    private ChooseCampusDialogListener listener;

    /**
     * @param campuses       rows in order
     * @param selectedCampus campus to highlight, or null
     */
    public static ChooseCampusDialog newInstance(List<Campus> campuses, Campus selectedCampus) {
        ChooseCampusDialog dialog = new ChooseCampusDialog();
        Bundle args = new Bundle();
        // A Bundle takes only an ArrayList, so any List is copied into one; a null list becomes an
        // empty one, giving an empty dialog.
        args.putParcelableArrayList(EXTRA_CAMPUSES,
                campuses != null ? new ArrayList<>(campuses) : new ArrayList<Campus>());
        // A null selection is stored as is and later means nothing is highlighted.
        args.putParcelable(EXTRA_SELECTED_CAMPUS, selectedCampus);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        Fragment target = getTargetFragment();
        // The first match wins: parent fragment, then target fragment, then activity. If none
        // implements the listener, the field stays null and taps and dismissals go unreported.
        if (parent instanceof ChooseCampusDialogListener) {
            listener = (ChooseCampusDialogListener) parent;
        } else if (target instanceof ChooseCampusDialogListener) {
            listener = (ChooseCampusDialogListener) target;
        } else if (context instanceof ChooseCampusDialogListener) {
            listener = (ChooseCampusDialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_campus, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.campuses_recycler_view);

        // With no arguments, the empty Bundle yields no campuses and no selection rather than a
        // crash.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ArrayList<Campus> campuses = args.getParcelableArrayList(EXTRA_CAMPUSES);
        if (campuses == null) {
            campuses = new ArrayList<>();
        }
        Campus selectedCampus = args.getParcelable(EXTRA_SELECTED_CAMPUS);

        // This dialog is the adapter's click listener, so row taps arrive in onItemClick.
        CampusListAdapter adapter = new CampusListAdapter(getActivity(), this);
        adapter.setItems(campuses);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Returns -1 when the selection is null or absent, in which case nothing is highlighted
        // and the list starts at the top.
        int selectedPosition = indexOf(campuses, selectedCampus);
        if (selectedPosition >= 0) {
            adapter.selectListItem(selectedPosition);
            recyclerView.scrollToPosition(selectedPosition);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is null when the fragment is embedded instead of shown as a dialog, so
        // window setup is skipped then.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /** Campuses match by id, so the all-campuses entry (no id) matches any copy of itself. */
    private static int indexOf(List<Campus> campuses, Campus campus) {
        if (campus == null) {
            return -1;
        }
        for (int i = 0; i < campuses.size(); i++) {
            Campus item = campuses.get(i);
            // An identity check catches the same instance, such as the all-campuses constant
            // itself, before ids are compared.
            if (item == campus) {
                return i;
            }
            // Example: ids "7" and "7" match. When the matching id is empty, names must also
            // match, so two different campuses with no id are not confused.
            if (item != null && TextUtils.equals(item.getId(), campus.getId())
                    && (!TextUtils.isEmpty(item.getId()) || TextUtils.equals(item.getName(), campus.getName()))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(Campus campus, int position) {
        Campus chosen = campus;
        // The arguments hold copies after a restore; the caller may compare with the constant.
        if (chosen != null && TextUtils.isEmpty(chosen.getId())
                && TextUtils.equals(chosen.getName(), Campus.CAMPUS_ALL.getName())) {
            chosen = Campus.CAMPUS_ALL;
        }
        // The listener gets the campus before the dialog closes; dismissAllowingStateLoss still
        // closes it if the host's state was already saved.
        if (listener != null) {
            listener.onCampusSelectionDone(chosen);
        }
        dismissAllowingStateLoss();
    }

    /** Not reported while the activity is only being recreated; the dialog comes back then. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity != null && activity.isChangingConfigurations()) {
            return;
        }
        if (listener != null) {
            listener.onDialogDismiss();
        }
    }
}
