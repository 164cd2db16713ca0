package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.ui.adapters.list.EventConflictsAdapter;
import com.valvilor.src.utils.SkinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the events that overlap the one being added and lets the user go ahead anyway or back
 * out. Going ahead is reported to the parent fragment, the target fragment or the host activity,
 * whichever implements {@link DialogListener}; backing out only closes the dialog.
 */
public class EventConflictsDialog extends DialogFragment {

    public static final String TAG = EventConflictsDialog.class.getName();

    private static final String EXTRA_EVENTS = "extra_conflicting_events";
    private static final String EXTRA_SHOW_CONTINUE_TEXT = "extra_show_continue_text";

    private DialogListener listener;

    /**
     * @param showContinueText true when going ahead continues another flow (buying tickets,
     *                         saving an event) rather than adding the event to the agenda; the
     *                         positive button then reads "Continue"
     */
    public static EventConflictsDialog createDialog(List<Event> conflictingEvents, boolean showContinueText) {
        EventConflictsDialog dialog = new EventConflictsDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_EVENTS,
                conflictingEvents != null ? new ArrayList<>(conflictingEvents) : new ArrayList<Event>());
        args.putBoolean(EXTRA_SHOW_CONTINUE_TEXT, showContinueText);
        dialog.setArguments(args);
        dialog.setStyle(STYLE_NO_TITLE, 0);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        Fragment target = getTargetFragment();
        if (parent instanceof DialogListener) {
            listener = (DialogListener) parent;
        } else if (target instanceof DialogListener) {
            listener = (DialogListener) target;
        } else if (context instanceof DialogListener) {
            listener = (DialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_event_conflicts, container, false);
        Bundle args = getArguments();
        ArrayList<Event> events = args != null ? args.<Event>getParcelableArrayList(EXTRA_EVENTS) : null;
        boolean showContinueText = args != null && args.getBoolean(EXTRA_SHOW_CONTINUE_TEXT, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.conflicting_events_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        EventConflictsAdapter adapter = new EventConflictsAdapter(getContext());
        adapter.setItems(events != null ? events : new ArrayList<Event>());
        recyclerView.setAdapter(adapter);

        TextView positiveButton = (TextView) view.findViewById(R.id.positive_btn);
        TextView negativeButton = (TextView) view.findViewById(R.id.negative_btn);
        positiveButton.setText(showContinueText ? R.string.event_conflicts_continue : R.string.event_conflicts_add_anyway);
        SkinUtil.applyTextColorTheme(positiveButton, SkinUtil.PRIMARY);
        SkinUtil.applyTextColorTheme(negativeButton, SkinUtil.PRIMARY);

        positiveButton.setOnClickListener(v -> {
            // Read before dismissing, which detaches the dialog and clears the listener.
            DialogListener currentListener = listener;
            dismissAllowingStateLoss();
            if (currentListener != null) {
                currentListener.onAddToAgendaClick();
            }
        });
        negativeButton.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    public interface DialogListener {
        /**
         * The user chose to go ahead despite the conflicts.
         */
        void onAddToAgendaClick();
    }
}
