/*
 * Shows an invitation to the event passed in the arguments, naming who sent it and showing a
 * picture, with two actions. View event opens the event details and closes the dialog. Remove
 * sends a not-going response through the invite service and holds a non-cancelable progress dialog
 * until RemoveFromAgendaCallback answers. On success the callback deletes the stored event, shows
 * a toast, reports to the listener picked in onAttach and dismisses; on failure it hides the
 * progress and shows the error. Destroying the view cancels the pending callback and hides the
 * progress dialog.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.EventInvite.Invitors;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.StringEscapeUtils;
import com.valvilor.src.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Response;

/**
 * Opened from an agenda row of an event the user was invited to and has not answered. It shows
 * who sent the invitation and offers to view the event or to remove it from the agenda, which
 * declines the invitation and drops the stored copy. A removal is reported to the target
 * fragment, the parent fragment or the host activity, whichever implements
 * {@link AgendaEventInviteDialogListener}.
 */
public class AgendaEventInviteDialog extends DialogFragment {

    public static final String TAG = AgendaEventInviteDialog.class.getName();

    private static final String ARG_EVENT = "arg_event";
    /** Response status that declines an invitation. */
    private static final String RESPONSE_NOT_GOING = "n";

    /**
     * Both bound views exist only between onCreateView and onDestroyView; they are null outside
     * that span.
     */
    @Bind(R.id.invitor_image)
    ImageView invitorImage;
    @Bind(R.id.invitor_name)
    TextView invitorName;

    /**
     * Read from the arguments in onCreate. When it is null, showInvite leaves the views as
     * inflated, removal does nothing, and View event only closes the dialog.
     */
    private Event event;
    /**
     * Set in onAttach and cleared in onDetach, so a result that arrives after detach is not
     * reported.
     */
    private AgendaEventInviteDialogListener listener;
    /**
     * Kept after the request ends; onRemoveFromAgenda checks isCompleted so a second tap while a
     * request is pending sends nothing.
     */
    private RemoveFromAgendaCallback removeFromAgendaCallback;
    private ProgressDialog progressDialog;

    /**
     * The event is put in the arguments bundle so that the framework can restore it when it
     * re-creates the fragment.
     */
    public static AgendaEventInviteDialog newInstance(Event event) {
        AgendaEventInviteDialog dialog = new AgendaEventInviteDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_EVENT, event);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog's title bar; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            event = getArguments().getParcelable(ARG_EVENT);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The target fragment wins over the parent fragment, which wins over the host context. If
        // none implements the listener, a removal still runs but is not reported.
        Fragment target = getTargetFragment();
        Fragment parent = getParentFragment();
        if (target instanceof AgendaEventInviteDialogListener) {
            listener = (AgendaEventInviteDialogListener) target;
        } else if (parent instanceof AgendaEventInviteDialogListener) {
            listener = (AgendaEventInviteDialogListener) parent;
        } else if (context instanceof AgendaEventInviteDialogListener) {
            listener = (AgendaEventInviteDialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_agenda_event_invite, container, false);
        ButterKnife.bind(this, view);
        // The title is looked up rather than bound, and showInvite accepts a null view here.
        TextView eventTitle = (TextView) view.findViewById(R.id.invite_event_title);
        showInvite(eventTitle);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The pending request is cancelled before the views go, and the progress dialog is closed
        // because its window depends on this context.
        if (removeFromAgendaCallback != null) {
            removeFromAgendaCallback.cancel();
            removeFromAgendaCallback = null;
        }
        dismissProgressDialog();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void showInvite(TextView eventTitle) {
        if (event == null) {
            return;
        }
        Invitors invitor = getFirstInvitor();

        // Names are resolved in order: the event's invitor names, then the chosen invitor's full
        // name, then unknown_user. With empty names and invitors [A without a picture, B with
        // one], B's name is shown.
        String names = event.getInvitorNames();
        if (TextUtils.isEmpty(names) && invitor != null) {
            names = invitor.getFullName();
        }
        if (TextUtils.isEmpty(names)) {
            names = getString(R.string.unknown_user);
        }
        invitorName.setText(getString(R.string.agenda_invite_invited_you, names));

        if (eventTitle != null && !TextUtils.isEmpty(event.getName())) {
            // Java escapes are undone, then "<" becomes "&lt;" before Html.fromHtml. For example,
            // "a<b" displays as "a<b" and is not parsed as a tag, while entities such as &amp;
            // still render.
            String name = StringEscapeUtils.unescapeJava(event.getName()).replace("<", "&lt;");
            eventTitle.setText(Html.fromHtml(name));
        }

        // The default avatar shows while loading and if the load fails. fit and centerCrop scale
        // the picture to the view's size.
        if (invitor != null && !TextUtils.isEmpty(invitor.getImage())) {
            Picasso.get().load(invitor.getImage())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .fit()
                    .centerCrop()
                    .into(invitorImage);
        } else {
            invitorImage.setImageResource(R.drawable.default_avatar);
        }
    }

    /** The first invitor with a picture, else the first one, else null. */
    private Invitors getFirstInvitor() {
        List<Invitors> invitors = event.getInvitors();
        if (invitors == null || invitors.isEmpty()) {
            return null;
        }
        for (Invitors invitor : invitors) {
            // Null entries are skipped in the scan. The get(0) fallback returns the first entry as
            // stored, even when that entry is null.
            if (invitor != null && !TextUtils.isEmpty(invitor.getImage())) {
                return invitor;
            }
        }
        return invitors.get(0);
    }

    @OnClick(R.id.view_event)
    void onShowEventClick() {
        // The dialog is dismissed even when there is no context or event, and state loss is
        // allowed so that this also works after the state has been saved.
        Context context = getContext();
        if (context != null && event != null) {
            EventDetailsActivity.start(context, event.getEventId(), EventDetailsActivity.FROM_AGENDA);
        }
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.ignore_event)
    void onRemoveFromAgenda() {
        if (event == null || (removeFromAgendaCallback != null && !removeFromAgendaCallback.isCompleted())) {
            return;
        }
        showProgressDialog();
        removeFromAgendaCallback = new RemoveFromAgendaCallback();
        // Declines with the event's id. Its result comes back on removeFromAgendaCallback, on
        // success or failure.
        ApiBuilder.getInstance().obtainShowEventInviteService()
                .eventResponse(event.getEventId(), RESPONSE_NOT_GOING)
                .enqueue(removeFromAgendaCallback);
    }

    private void showProgressDialog() {
        // A new dialog is created only when none is showing, so repeated calls show a single one.
        // It is non-cancelable so Back cannot hide it mid-request.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new SkinableProgressDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when it was not showing, so the next show builds a new dialog.
        progressDialog = null;
    }

    public interface AgendaEventInviteDialogListener {
        /** The invitation was declined and the event removed from the stored agenda. */
        void onEventRemovedFromAgenda(Event event);
    }

    /**
     * An inner class, so it can reach event, listener and the dismiss methods of the dialog that
     * started it.
     */
    private class RemoveFromAgendaCallback extends ApiBuilder.CancelableCallback<Void> {
        @Override
        protected void success(Response<Void> response) {
            dismissProgressDialog();
            // Once the dialog is detached there is no context: the stored copy is kept and no
            // toast is shown, and the listener is already null.
            Context context = getContext();
            if (context != null) {
                // Drops the stored copy together with any alarm set for it.
                EventsController eventsController = new EventsController(context);
                // finally closes the controller even if removeEvent throws.
                try {
                    eventsController.removeEvent(event);
                } finally {
                    eventsController.close();
                }
                Toast.makeText(context, R.string.agenda_invite_removed_msg, Toast.LENGTH_SHORT).show();
            }
            if (listener != null) {
                listener.onEventRemovedFromAgenda(event);
            }
            dismissAllowingStateLoss();
        }

        @Override
        protected void failure(Throwable throwable) {
            // The dialog stays open, so the user can choose again after the error.
            dismissProgressDialog();
            UIUtils.showErrorToast(throwable);
        }
    }
}
