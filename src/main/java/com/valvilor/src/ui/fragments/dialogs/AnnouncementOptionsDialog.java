/*
 * Implements an options sheet for one announcement. newInstance stores the announcement and sets a
 * frameless, transparent full-screen style. onViewCreated shows the answer options only for an
 * announcement with an event id, highlights the current answer, and slides the sheet in on first
 * creation. A tap on an option passes a network check, sets busy, and starts a
 * RespondToEventAsyncTask or an ArchiveTask. Results come back through onRespondToEventSuccess,
 * onRespondToEventFailure or onArchiveFinished. These either report and call close, or clear busy
 * and show a toast. onDestroyView cancels both tasks and any running slide.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Announcement;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.services.api.DeleteAnnouncementService;
import com.valvilor.src.services.asynctasks.RespondToEventAsyncTask;
import com.valvilor.src.services.asynctasks.RespondToEventAsyncTask.EventActions;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.segment.analytics.Properties;

import java.lang.ref.WeakReference;

/**
 * Options of one announcement, as a sheet sliding up from the bottom: going, maybe and not going
 * answer the event the announcement is about (shown only when it has one, the current answer in
 * the school colour), archive removes the announcement with {@link DeleteAnnouncementService}. The
 * sheet stays up, its options disabled, until the server has answered; then the target fragment,
 * the parent fragment or the activity, whichever implements {@link AnnouncementOptionsListener},
 * is told and the sheet closes. A failure is shown as a toast and the options come back. A tap
 * outside the sheet closes it.
 */
public class AnnouncementOptionsDialog extends DialogFragment implements RespondToEventAsyncTask.OnRespondToEventCallbacks {

    private static final String EXTRA_ANNOUNCEMENT = "extra_announcement";
    /**
     * Duration in milliseconds, used for both the slide in and the slide out.
     */
    private static final long ANIMATION_DURATION = 200;

    /**
     * The sliding sheet. root_container is bound only as a click target, and a tap on it counts as
     * a tap outside the sheet.
     */
    @Bind(R.id.animated_view)
    View animatedView;
    @Bind(R.id.archive_tv)
    TextView archiveTv;
    @Bind(R.id.not_going_tv)
    TextView notGoingTV;
    @Bind(R.id.maybe_tv)
    TextView maybeTv;
    @Bind(R.id.going_tv)
    TextView goingTv;

    private Announcement announcement;
    private AnnouncementOptionsListener listener;
    /**
     * True from the start of a request until a failure clears it. A success never clears it and
     * closes the sheet instead. While true, option taps and outside taps are ignored.
     */
    private boolean busy;
    /**
     * Set when close starts and never reset, so a second close during the slide-out does nothing.
     */
    private boolean closing;
    /**
     * Both task fields are kept only so onDestroyView can cancel them, and each is nulled when its
     * result arrives.
     */
    private RespondToEventAsyncTask respondTask;
    private ArchiveTask archiveTask;

    public static AnnouncementOptionsDialog newInstance(Announcement announcement) {
        AnnouncementOptionsDialog dialog = new AnnouncementOptionsDialog();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ANNOUNCEMENT, announcement);
        dialog.setArguments(args);
        // The style is set before the dialog is shown. The frameless theme with a transparent
        // background lets the layout fill the screen and draw its own sheet.
        dialog.setStyle(STYLE_NO_FRAME, R.style.FullScreenWithTransparentBackgroundDialog);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            announcement = getArguments().getParcelable(EXTRA_ANNOUNCEMENT);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment target = getTargetFragment();
        Fragment parent = getParentFragment();
        if (target instanceof AnnouncementOptionsListener) {
            listener = (AnnouncementOptionsListener) target;
        } else if (parent instanceof AnnouncementOptionsListener) {
            listener = (AnnouncementOptionsListener) parent;
        } else if (context instanceof AnnouncementOptionsListener) {
            listener = (AnnouncementOptionsListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_announcement_options, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an announcement there is nothing to show, so the dialog closes at once.
        if (announcement == null) {
            dismissAllowingStateLoss();
            return;
        }
        Event event = announcement.getEvent();
        // An event counts only with a non-empty id. For example, an event whose id is "" hides all
        // three answers and leaves only Archive.
        boolean hasEvent = event != null && !TextUtils.isEmpty(event.getEventId());
        goingTv.setVisibility(hasEvent ? View.VISIBLE : View.GONE);
        maybeTv.setVisibility(hasEvent ? View.VISIBLE : View.GONE);
        notGoingTV.setVisibility(hasEvent ? View.VISIBLE : View.GONE);
        if (hasEvent) {
            // The stored attending status is mapped to an action. Any value other than the three
            // answers leaves every option in its default colour.
            markCurrentAnswer(EventActions.fromStatus(event.getAttendingStatus()));
        }
        // The slide-in runs only on first creation; a re-created dialog shows the sheet in place.
        // INVISIBLE, unlike GONE, keeps the sheet in layout, so it has a measured height when the
        // posted slideIn runs.
        if (savedInstanceState == null) {
            animatedView.setVisibility(View.INVISIBLE);
            animatedView.post(this::slideIn);
        }
    }

    private void markCurrentAnswer(EventActions current) {
        if (current == EventActions.Going) {
            SkinUtil.applyTextColorTheme(goingTv, SkinUtil.PRIMARY);
        } else if (current == EventActions.May_Be) {
            SkinUtil.applyTextColorTheme(maybeTv, SkinUtil.PRIMARY);
        } else if (current == EventActions.Not_Going) {
            SkinUtil.applyTextColorTheme(notGoingTV, SkinUtil.PRIMARY);
        }
    }

    private void slideIn() {
        // The posted runnable can run after onDestroyView has unbound the view.
        if (animatedView == null) {
            return;
        }
        // The sheet starts one full height below its resting place and moves to 0. A 300 px sheet
        // goes from 300 to 0 in 200 ms.
        animatedView.setTranslationY(animatedView.getHeight());
        animatedView.setVisibility(View.VISIBLE);
        animatedView.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
    }

    /**
     * Slides the sheet out, then closes the dialog.
     */
    private void close() {
        if (closing) {
            return;
        }
        closing = true;
        // A height of 0 means the sheet was never measured, so there is nothing to slide and the
        // dialog dismisses directly.
        if (animatedView == null || animatedView.getHeight() == 0) {
            dismissAllowingStateLoss();
            return;
        }
        animatedView.animate()
                .translationY(animatedView.getHeight())
                .setDuration(ANIMATION_DURATION)
                .withEndAction(() -> {
                    // The end action can run after the fragment has been removed; dismissing then
                    // is skipped.
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                })
                .start();
    }

    @OnClick({R.id.going_tv, R.id.maybe_tv, R.id.not_going_tv, R.id.archive_tv, R.id.root_container})
    void onClick(View view) {
        int id = view.getId();
        // An outside tap closes the sheet unless a request is pending. Without this early return,
        // the busy check below would be reached for outside taps.
        if (id == R.id.root_container) {
            if (!busy) {
                close();
            }
            return;
        }
        if (busy || announcement == null) {
            return;
        }
        if (id == R.id.going_tv) {
            respond(EventActions.Going);
        } else if (id == R.id.maybe_tv) {
            respond(EventActions.May_Be);
        } else if (id == R.id.not_going_tv) {
            respond(EventActions.Not_Going);
        } else if (id == R.id.archive_tv) {
            archive();
        }
    }

    private boolean checkNetwork() {
        // When offline, only a toast is shown; busy stays false, so the options remain usable.
        if (ValvilorApplication.isNetworkAvailable()) {
            return true;
        }
        Toast.makeText(getContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        return false;
    }

    private void respond(EventActions action) {
        Event event = announcement.getEvent();
        if (event == null || !checkNetwork()) {
            return;
        }
        // Busy is set before the task starts, so a second tap while it runs is ignored.
        setBusy(true);
        respondTask = new RespondToEventAsyncTask(event.getEventId(), action, this);
        respondTask.execute();
    }

    @Override
    public void onRespondToEventSuccess(String eventId, EventActions eventAction) {
        // The field is cleared first so onDestroyView does not cancel a finished task. If the
        // fragment is gone, there is no status update, analytics, report or close.
        respondTask = null;
        if (!isAdded()) {
            return;
        }
        Event event = announcement.getEvent();
        if (event != null) {
            // The new status is written onto this dialog's announcement before the listener
            // receives it.
            event.setAttendingStatus(eventAction.getStatus());
        }
        // Logs the announcement id, event id and the status string sent.
        AnalyticsHelper.getInstance().trackEvent("Respond To Announcement Event", new Properties()
                .putValue("Announcement ID", announcement.getAnnouncementId())
                .putValue("Event ID", eventId)
                .putValue("Response", eventAction.getStatus()));
        if (listener != null) {
            listener.onAnnouncementEventResponded(announcement, eventAction);
        }
        close();
    }

    @Override
    public void onRespondToEventFailure(String eventId, EventActions eventAction, String errorMessage) {
        // Clears the task reference, then re-enables the options and shows the error if the
        // fragment is still added.
        respondTask = null;
        onActionFailed(errorMessage);
    }

    private void archive() {
        // Archiving needs an announcement id; without one the tap does nothing.
        if (TextUtils.isEmpty(announcement.getAnnouncementId()) || !checkNetwork()) {
            return;
        }
        setBusy(true);
        archiveTask = new ArchiveTask(this, announcement.getAnnouncementId());
        archiveTask.execute();
    }

    /**
     * Called on the main thread from ArchiveTask.onPostExecute. It mirrors the respond path: on
     * failure the options return with a toast; on success the event is logged, reported and the
     * sheet closes.
     */
    void onArchiveFinished(boolean archived, String errorMessage) {
        archiveTask = null;
        if (!isAdded()) {
            return;
        }
        if (!archived) {
            onActionFailed(errorMessage);
            return;
        }
        AnalyticsHelper.getInstance().trackEvent("Archive Announcement", new Properties()
                .putValue("Announcement ID", announcement.getAnnouncementId())
                .putValue("Announcement Date", announcement.getCreatedAt()));
        if (listener != null) {
            listener.onAnnouncementArchived(announcement);
        }
        close();
    }

    private void onActionFailed(String errorMessage) {
        if (!isAdded()) {
            return;
        }
        // The options are re-enabled before the toast, so the user can retry. An empty message
        // falls back to server_error_msg.
        setBusy(false);
        Toast.makeText(getContext(), TextUtils.isEmpty(errorMessage)
                ? getString(R.string.server_error_msg) : errorMessage, Toast.LENGTH_SHORT).show();
    }

    private void setBusy(boolean busy) {
        // The flag is stored even after the views are unbound, which keeps the click guards
        // consistent.
        this.busy = busy;
        if (animatedView == null) {
            return;
        }
        // A busy sheet dims every option to half opacity (0.5) and disables it; a sheet that is
        // not busy restores opacity 1 and enables them again.
        float alpha = busy ? 0.5f : 1f;
        for (TextView option : new TextView[]{goingTv, maybeTv, notGoingTV, archiveTv}) {
            option.setEnabled(!busy);
            option.setAlpha(alpha);
        }
    }

    @Override
    public void onDestroyView() {
        // Each task is cancelled with interruption. ArchiveTask checks isCancelled and does not
        // call back, and cancelling the animation stops a slide that is still running.
        if (respondTask != null) {
            respondTask.cancel(true);
            respondTask = null;
        }
        if (archiveTask != null) {
            archiveTask.cancel(true);
            archiveTask = null;
        }
        if (animatedView != null) {
            animatedView.animate().cancel();
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Hears what was done from the options.
     */
    public interface AnnouncementOptionsListener {
        /**
         * The announcement's event was answered; its event already carries the new status.
         */
        void onAnnouncementEventResponded(Announcement announcement, EventActions eventAction);

        /**
         * The announcement was archived on the server and should leave the list.
         */
        void onAnnouncementArchived(Announcement announcement);
    }

    /**
     * Archives one announcement off the main thread; the dialog is held weakly.
     */
    private static class ArchiveTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * A weak reference, so a pending archive does not keep a destroyed dialog in memory; it
         * reads null once the dialog is collected.
         */
        private final WeakReference<AnnouncementOptionsDialog> dialogRef;
        private final String announcementId;
        /**
         * Written in doInBackground only on failure and read in onPostExecute after it.
         */
        private String errorMessage;

        ArchiveTask(AnnouncementOptionsDialog dialog, String announcementId) {
            this.dialogRef = new WeakReference<>(dialog);
            this.announcementId = announcementId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            DeleteAnnouncementService service = new DeleteAnnouncementService();
            // Boolean.TRUE.equals treats a null reply as a failure, so it never unboxes null.
            boolean archived = Boolean.TRUE.equals(service.delete(announcementId));
            if (!archived) {
                errorMessage = service.getErrorMessage();
            }
            return archived;
        }

        @Override
        protected void onPostExecute(Boolean archived) {
            AnnouncementOptionsDialog dialog = dialogRef.get();
            // No callback is made when the dialog is gone or the task was cancelled, for example
            // by onDestroyView.
            if (dialog != null && !isCancelled()) {
                dialog.onArchiveFinished(Boolean.TRUE.equals(archived), errorMessage);
            }
        }
    }
}
