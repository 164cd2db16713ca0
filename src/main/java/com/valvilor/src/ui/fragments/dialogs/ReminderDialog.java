package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.CreateReminderActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.RemindersService;
import com.valvilor.src.services.callback.MarkDoneCallback;
import com.valvilor.src.ui.listeners.MarkDoneCallbackListener;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.StringEscapeUtils;
import com.valvilor.src.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Response;

/**
 * Shows one personal reminder (to-do) with its time, and lets the user tick it off (or back on)
 * or open it for editing. It starts from the id, name and start time it is given and then loads
 * the full reminder to learn whether it is done and editable. When its job is over it tells the
 * target fragment, the parent fragment or the host activity, whichever implements
 * {@link ReminderDialogListener}; shown as a dialog it also dismisses itself. Used embedded in
 * ReminderDialogActivity.
 */
public class ReminderDialog extends DialogFragment implements MarkDoneCallbackListener {

    public static final String TAG = ReminderDialog.class.getName();

    private static final String ARG_REMINDER_ID = "arg_reminder_id";
    private static final String ARG_REMINDER_NAME = "arg_reminder_name";
    private static final String ARG_START_TIME = "arg_start_time";

    private static final String DATE_FORMAT = "EEE, MMM d";
    private static final String TIME_FORMAT = "h:mm a";

    @Bind(R.id.event_time)
    TextView eventTimeTv;
    @Bind(R.id.title)
    TextView titleTv;
    @Bind(R.id.mark_done_btn)
    Button markDoneBtn;
    @Bind(R.id.edit_btn)
    Button editButton;

    private ReminderDialogListener listener;
    /** What is known of the reminder: the arguments first, the server's copy once loaded. */
    private Event reminder;
    private boolean reminderLoaded;
    private boolean closed;
    /** Set while the view is torn down, when the dialog is dismissed by the system, not the user. */
    private boolean destroyingView;
    private LoadReminderCallback loadReminderCallback;
    private MarkDoneCallback markDoneCallback;

    /**
     * @param reminderId   server id of the reminder
     * @param reminderName shown until the reminder is loaded; may be null
     * @param startTime    ISO 8601 start time shown until the reminder is loaded; may be null
     */
    public static ReminderDialog newInstance(String reminderId, String reminderName, String startTime) {
        ReminderDialog dialog = new ReminderDialog();
        Bundle args = new Bundle();
        args.putString(ARG_REMINDER_ID, reminderId);
        args.putString(ARG_REMINDER_NAME, reminderName);
        args.putString(ARG_START_TIME, startTime);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        reminder = new Event();
        reminder.setType(Event.TYPE_REMINDER);
        reminder.setEventId(args.getString(ARG_REMINDER_ID));
        reminder.setName(args.getString(ARG_REMINDER_NAME));
        reminder.setStartTimeWithoutTimezoneConversion(args.getString(ARG_START_TIME));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment target = getTargetFragment();
        Fragment parent = getParentFragment();
        if (target instanceof ReminderDialogListener) {
            listener = (ReminderDialogListener) target;
        } else if (parent instanceof ReminderDialogListener) {
            listener = (ReminderDialogListener) parent;
        } else if (context instanceof ReminderDialogListener) {
            listener = (ReminderDialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reminder, container, false);
        ButterKnife.bind(this, view);
        editButton.setTextColor(SkinUtil.getColor(SkinUtil.PRIMARY));
        showReminder();
        if (!reminderLoaded) {
            loadReminder();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        destroyingView = true;
        cancelCallbacks();
        super.onDestroyView();
        ButterKnife.unbind(this);
        destroyingView = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dialog dismissed because its view goes away (e.g. on rotation) comes back with the
        // fragment, so that is not a close.
        if (!destroyingView) {
            notifyClosed();
        }
    }

    private void loadReminder() {
        if (TextUtils.isEmpty(reminder.getEventId())) {
            return;
        }
        loadReminderCallback = new LoadReminderCallback();
        // The reminder shown from the arguments stays usable if this fails, so no error toast.
        ApiBuilder.getInstance().obtainRemindersService()
                .getReminder(reminder.getEventId())
                .enqueue(loadReminderCallback);
    }

    private void showReminder() {
        String name = reminder.getName();
        if (!TextUtils.isEmpty(name)) {
            // Names are stored escaped; "<" is escaped again so Html shows it as text.
            name = StringEscapeUtils.unescapeJava(name).replace("<", "&lt;");
            titleTv.setText(Html.fromHtml(name));
        } else {
            titleTv.setText("");
        }
        eventTimeTv.setText(formatTime(reminder.getStartTime(), reminder.isAllDay()));

        if (reminder.isDone()) {
            markDoneBtn.setText(R.string.mark_not_done);
            markDoneBtn.setTextColor(SkinUtil.getColor(SkinUtil.TERTIARY));
            titleTv.setPaintFlags(titleTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            markDoneBtn.setText(R.string.mark_done);
            markDoneBtn.setTextColor(SkinUtil.getColor(SkinUtil.SECONDARY));
            titleTv.setPaintFlags(titleTv.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // Until the server's copy says otherwise the reminder is taken as the user's own.
        editButton.setVisibility(!reminderLoaded || reminder.isCanEdit() ? View.VISIBLE : View.GONE);
    }

    /**
     * "Tue, Mar 3 at 2:05 PM", or "Tue, Mar 3, all day"; empty when the time is missing or does
     * not parse.
     */
    private String formatTime(String startTime, boolean allDay) {
        Calendar calendar = DateUtils.getFormatedCalenderTime(startTime);
        if (calendar == null) {
            return "";
        }
        String date = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(calendar.getTime());
        if (allDay) {
            return getString(R.string.reminder_time_all_day, date);
        }
        String time = new SimpleDateFormat(TIME_FORMAT, Locale.US).format(calendar.getTime());
        return getString(R.string.reminder_time_at, date, time);
    }

    @OnClick(R.id.mark_done_btn)
    void onMarkDoneClick() {
        if (markDoneCallback != null && !markDoneCallback.isCompleted()) {
            return;
        }
        if (TextUtils.isEmpty(reminder.getEventId())) {
            return;
        }
        markDoneBtn.setEnabled(false);
        RemindersService remindersService = ApiBuilder.getInstance().obtainRemindersService();
        // The dialog shows a single reminder, so there is no adapter position to pass.
        markDoneCallback = new MarkDoneCallback(reminder, -1, this);
        if (reminder.isDone()) {
            remindersService.markUndone(reminder.getEventId()).enqueue(markDoneCallback);
        } else {
            remindersService.markDone(reminder.getEventId()).enqueue(markDoneCallback);
        }
    }

    @OnClick(R.id.edit_btn)
    void onEditClick() {
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(reminder.getEventId())) {
            return;
        }
        // The loaded reminder opens at once; otherwise the edit screen loads it by id.
        Intent intent = reminderLoaded
                ? CreateReminderActivity.getEditIntent(context, reminder)
                : CreateReminderActivity.getEditIntent(context, reminder.getEventId());
        startActivity(intent);
        close();
    }

    @Override
    public void onMarkDoneSuccess(Event event, int adapterPosition, Response response) {
        boolean done = !event.isDone();
        event.setDone(done);
        updateStoredReminder(event.getEventId(), done);

        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, done ? R.string.reminder_marked_done_msg : R.string.reminder_marked_not_done_msg,
                    Toast.LENGTH_SHORT).show();
        }
        close();
    }

    @Override
    public void onMarkDoneFailure(Throwable e) {
        if (markDoneBtn != null) {
            markDoneBtn.setEnabled(true);
        }
        UIUtils.showErrorToast(e);
    }

    /**
     * Keeps the agenda's stored copy in step: a done reminder loses its alarm, an undone one gets
     * it back (see EventsController.addAgendaEventToRealm). A reminder not stored on the device is
     * left for the next agenda sync.
     */
    private void updateStoredReminder(String reminderId, boolean done) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        EventsController eventsController = new EventsController(context);
        try {
            Event stored = eventsController.getEventById(reminderId);
            if (stored != null) {
                stored.setDone(done);
                eventsController.addAgendaEventToRealm(stored);
            }
        } finally {
            eventsController.close();
        }
    }

    /**
     * Ends the dialog and tells the listener once. Shown as a dialog it is dismissed; embedded
     * without a listener it removes itself, otherwise the listener's host closes it.
     */
    private void close() {
        if (getShowsDialog()) {
            if (getDialog() != null) {
                dismissAllowingStateLoss();
            }
        } else if (listener == null && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        notifyClosed();
    }

    private void notifyClosed() {
        if (!closed) {
            closed = true;
            if (listener != null) {
                listener.onReminderDialogClosed();
            }
        }
    }

    private void cancelCallbacks() {
        if (loadReminderCallback != null) {
            loadReminderCallback.cancel();
            loadReminderCallback = null;
        }
        if (markDoneCallback != null) {
            markDoneCallback.cancel();
            markDoneCallback = null;
        }
    }

    public interface ReminderDialogListener {
        /** The reminder was ticked off, opened for editing or the dialog was closed. */
        void onReminderDialogClosed();
    }

    private class LoadReminderCallback extends ApiBuilder.CancelableCallback<Event> {

        LoadReminderCallback() {
            // No toast on a failed load: the reminder from the arguments is still shown.
            super(true);
        }

        @Override
        protected void success(Response<Event> response) {
            Event loaded = response.body();
            if (loaded == null) {
                return;
            }
            if (TextUtils.isEmpty(loaded.getEventId())) {
                loaded.setEventId(reminder.getEventId());
            }
            if (loaded.getStartTime() != null) {
                // Server times are UTC; the agenda keeps them in the device zone.
                loaded.setStartTime(loaded.getStartTime());
            }
            if (loaded.getEndTime() != null) {
                loaded.setEndTime(loaded.getEndTime());
            }
            loaded.setType(Event.TYPE_REMINDER);
            reminder = loaded;
            reminderLoaded = true;
            if (titleTv != null) {
                showReminder();
            }
        }

        @Override
        protected void failure(Throwable throwable) {
            // Keeps showing what the arguments gave.
        }
    }
}
