package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.repeat.EventRepeatMainActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.RecurrenceRule;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.core.SyncAgendaService;
import com.valvilor.src.ui.dialogs.MaterialDatePickerDialog;
import com.valvilor.src.ui.fragments.dialogs.StringsListDialog;
import com.valvilor.src.ui.views.HorizontalFieldView;
import com.valvilor.src.ui.views.VerticalFieldView;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.ISO8601;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.StringEscapeUtils;
import com.valvilor.src.utils.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Creates a personal reminder (a to-do on the agenda: a name, a time or a whole day, and an
 * optional repeat), or edits or deletes the one passed in EXTRA_REMINDER / EXTRA_REMINDER_ID. Saved
 * reminders are stored for the agenda, which also sets their alarm. Returns RESULT_OK after a save
 * or delete, and RESULT_FIRST_USER when closed without one.
 */
public class CreateReminderActivity extends AppCompatHockeyActivity
        implements MaterialDatePickerDialog.DatePickerListener, StringsListDialog.DialogListener {

    /** Request code the agenda starts this screen with. */
    public static final int CREATE_REMINDER_REQUEST = 6543;
    public static final int REPEAT_REMINDER_REQUEST = 300;

    /** A reminder (Event of type "Reminder") to edit. */
    public static final String EXTRA_REMINDER = "EXTRA_REMINDER";
    /** Id of a reminder to edit; it is loaded from the server first. */
    public static final String EXTRA_REMINDER_ID = "EXTRA_REMINDER_ID";
    /** Result extras: the saved reminder, and whether it was deleted. */
    public static final String EXTRA_REMINDER_OBJECT = "EXTRA_REMINDER_OBJECT";
    public static final String EXTRA_REMINDER_DELETED = "EXTRA_REMINDER_DELETED";

    private static final String DATE_FORMAT = "EEE, MMM d";
    private static final String YEAR_DATE_FORMAT = "MMM d, yyyy";
    private static final String TIME_FORMAT = "' at' h:mma";
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZZZ";

    /**
     * Scope of an update or delete of a recurring reminder, in the order of
     * R.array.event_recurring_types.
     */
    private static final String AFFECT_ALL_REMINDERS = "all_reminders";
    private static final String AFFECT_FOLLOWING_REMINDERS = "following_reminders";
    private static final String AFFECT_THIS_REMINDER = "this_reminder";

    private static final String RRULE_FREQUENCY = "recurrence_rule_attributes[frequency]";
    private static final String RRULE_INTERVAL = "recurrence_rule_attributes[interval]";
    private static final String RRULE_END_OPTION = "recurrence_rule_attributes[end_option]";
    private static final String RRULE_COUNT = "recurrence_rule_attributes[count]";
    private static final String RRULE_UNTIL_DATE = "recurrence_rule_attributes[until_date]";
    private static final String RRULE_BY_DAY_FOR_WEEKLY = "recurrence_rule_attributes[by_day_for_weekly][]";
    private static final String RRULE_BY_MONTH_OPTION = "recurrence_rule_attributes[by_month_option]";
    private static final String RRULE_BY_YEAR_OPTION = "recurrence_rule_attributes[by_year_option]";

    @Bind(R.id.reminder_create_title)
    EditText nameEditText;
    @Bind(R.id.start_date_fv)
    VerticalFieldView startDateFv;
    @Bind(R.id.repeat_fv)
    HorizontalFieldView repeatFv;
    @Bind(R.id.reminder_create_all_day)
    SwitchCompat allDayView;
    @Bind(R.id.create_reminder_btn)
    Button createReminderBtn;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    private EventsController eventsController;
    private boolean editMode;
    /** The reminder being edited; null while it loads and when creating. */
    private Event currentReminder;
    private String reminderId;
    private Date startDate;
    private String noneRepeatText;
    private String repeatText;
    private RecurrenceRule recurrenceRule;
    /** Whether the reminder repeated when it was opened; only then is a scope asked for. */
    private boolean wasRecurring;
    private boolean deleteAfterScopeChoice;
    private boolean requestRunning;

    private LoadReminderCallback loadReminderCallback;
    private SaveReminderCallback saveReminderCallback;
    private DeleteReminderCallback deleteReminderCallback;

    /**
     * Opens a reminder for editing from the agenda, under {@link #CREATE_REMINDER_REQUEST}.
     */
    public static void startForEdit(Activity activity, Event reminder) {
        activity.startActivityForResult(getEditIntent(activity, reminder), CREATE_REMINDER_REQUEST);
    }

    public static Intent getEditIntent(Context context, Event reminder) {
        Intent intent = new Intent(context, CreateReminderActivity.class);
        intent.putExtra(EXTRA_REMINDER, reminder);
        return intent;
    }

    public static Intent getEditIntent(Context context, String reminderId) {
        Intent intent = new Intent(context, CreateReminderActivity.class);
        intent.putExtra(EXTRA_REMINDER_ID, reminderId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_reminder);
        ButterKnife.bind(this);

        eventsController = new EventsController(this);
        String[] repeatOptions = getResources().getStringArray(R.array.repeat_options);
        // The first repeat option means "does not repeat".
        noneRepeatText = repeatOptions[0];
        repeatText = noneRepeatText;
        recurrenceRule = new RecurrenceRule();

        currentReminder = getIntent().getParcelableExtra(EXTRA_REMINDER);
        reminderId = currentReminder != null ? currentReminder.getEventId()
                : getIntent().getStringExtra(EXTRA_REMINDER_ID);
        editMode = !TextUtils.isEmpty(reminderId);

        setActionBar();
        allDayView.setOnCheckedChangeListener(CreateReminderActivityUiCheckedListener.create(this));

        if (currentReminder != null) {
            showReminder(currentReminder);
        } else if (!editMode) {
            // A new reminder starts at the next full hour.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            startDate = calendar.getTime();
            startDateFv.setValue(formatDate(startDate, true));
            repeatFv.setValue(repeatText);
        }
    }

    @SuppressWarnings("deprecation")
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View customView = actionBar.getCustomView();
        customView.findViewById(R.id.actionbar_back_button)
                .setOnClickListener(CreateReminderActivityActionBarClickListener.create(this));
        View doneButton = customView.findViewById(R.id.actionbar_done_button);
        if (doneButton != null) {
            // The button at the bottom of the form saves.
            doneButton.setVisibility(View.GONE);
        }

        TextView titleView = (TextView) customView.findViewById(R.id.title);
        titleView.setText(editMode ? R.string.reminder_edit_actionbar_title : R.string.reminder_create_actionbar_title);
        createReminderBtn.setText(editMode ? R.string.reminder_update_button : R.string.reminder_create_button);
    }

    /**
     * Action bar clicks; the back button closes the screen without saving, returning
     * RESULT_FIRST_USER.
     */
    void onActionBarClick(View view) {
        if (view.getId() == R.id.actionbar_back_button) {
            setResult(RESULT_FIRST_USER);
            finish();
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    }

    /**
     * All-day switch: the start field drops or regains its time.
     */
    void onUiActionChecked(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.reminder_create_all_day && startDate != null) {
            startDateFv.setValue(formatDate(startDate, !isChecked));
        }
    }

    @OnClick({R.id.start_date_fv, R.id.repeat_fv, R.id.create_reminder_btn})
    public void onClick(View view) {
        if (requestRunning) {
            return;
        }
        switch (view.getId()) {
            case R.id.start_date_fv:
                Date shownDate = startDate != null ? startDate : new Date();
                MaterialDatePickerDialog.newInstance(shownDate, allDayView.isChecked(), true, "reminder")
                        .show(getSupportFragmentManager(), MaterialDatePickerDialog.class.getSimpleName());
                break;
            case R.id.repeat_fv:
                Intent repeatIntent = new Intent(this, EventRepeatMainActivity.class);
                repeatIntent.putExtra(EventRepeatMainActivity.EXTRA_RECURRENCE_RULE, recurrenceRule);
                startActivityForResult(repeatIntent, REPEAT_REMINDER_REQUEST);
                break;
            case R.id.create_reminder_btn:
                if (validate()) {
                    if (editMode && wasRecurring) {
                        deleteAfterScopeChoice = false;
                        showScopeDialog();
                    } else {
                        saveReminder(null);
                    }
                }
                break;
        }
    }

    private boolean validate() {
        if (TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
            nameEditText.requestFocus();
            nameEditText.setError(getString(R.string.reminder_create_name_required));
            return false;
        }
        if (startDate == null) {
            startDateFv.setError(getString(R.string.reminder_create_when_required));
            return false;
        }
        return true;
    }

    @Override
    public void onDatePickerClose(Date date, boolean fromDate) {
        if (date == null) {
            return;
        }
        boolean allDay = allDayView.isChecked();
        // A new time must not be in the past; for an all-day reminder today is still fine.
        Date now = new Date();
        boolean inPast = allDay ? DateUtils.normalizedDate(date).before(DateUtils.normalizedDate(now)) : date.before(now);
        if (inPast) {
            Toast.makeText(this, R.string.event_create_past_selected_dates_warning_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        startDate = date;
        startDateFv.setValue(formatDate(startDate, !allDay));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REPEAT_REMINDER_REQUEST && resultCode == RESULT_OK && data != null) {
            String chosen = data.getStringExtra(EventRepeatMainActivity.EXTRA_REPEAT_OPTION);
            repeatText = !TextUtils.isEmpty(chosen) ? chosen : noneRepeatText;
            recurrenceRule = data.getParcelableExtra(EventRepeatMainActivity.EXTRA_RECURRENCE_RULE);
            if (recurrenceRule == null) {
                recurrenceRule = new RecurrenceRule();
            }
            repeatFv.setValue(repeatText);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only an existing reminder can be deleted.
        if (editMode) {
            getMenuInflater().inflate(R.menu.menu_create_event, menu);
            UIUtils.setOverflowButtonColor(this, Color.WHITE);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete && !requestRunning && currentReminder != null) {
            if (wasRecurring) {
                deleteAfterScopeChoice = true;
                showScopeDialog();
            } else {
                deleteReminder(null);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_FIRST_USER);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A reminder given by id is loaded here, so a load dropped in onStop runs again.
        if (editMode && currentReminder == null && loadReminderCallback == null) {
            loadReminder();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A request still running when the screen stops is dropped with it.
        if (loadReminderCallback != null) {
            loadReminderCallback.cancel();
            loadReminderCallback = null;
        }
        if (saveReminderCallback != null) {
            saveReminderCallback.cancel();
            saveReminderCallback = null;
        }
        if (deleteReminderCallback != null) {
            deleteReminderCallback.cancel();
            deleteReminderCallback = null;
        }
        showProgress(false);
    }

    @Override
    protected void onDestroy() {
        eventsController.close();
        super.onDestroy();
    }

    //--------------------------------------------------------------------
    // Loading and showing an existing reminder.
    //--------------------------------------------------------------------

    private void loadReminder() {
        showProgress(true);
        loadReminderCallback = new LoadReminderCallback();
        ApiBuilder.getInstance().obtainRemindersService()
                .getReminder(reminderId)
                .enqueue(loadReminderCallback);
    }

    private void showReminder(Event reminder) {
        currentReminder = reminder;
        wasRecurring = reminder.isRecurring();

        String name = reminder.getName();
        if (!TextUtils.isEmpty(name)) {
            // Names are sent escaped (see saveReminder); "<" is escaped again so Html keeps it.
            name = StringEscapeUtils.unescapeJava(name).replace("<", "&lt;");
            nameEditText.setText(Html.fromHtml(name));
            nameEditText.setSelection(nameEditText.getText().length());
        }

        Calendar start = DateUtils.getFormatedCalenderTime(reminder.getStartTime());
        startDate = start != null ? start.getTime() : null;
        // Set before the switch, whose listener reformats the start field.
        allDayView.setChecked(reminder.isAllDay());
        startDateFv.setValue(startDate != null ? formatDate(startDate, !reminder.isAllDay()) : "");

        RecurrenceRule rule = reminder.getRecurrenceRule();
        if (reminder.isRecurring() && rule != null && !TextUtils.isEmpty(rule.getFrequency())) {
            // The repeat screen matches frequencies against the capitalized repeat options
            // ("Weekly") and reads the until date as "MMMM dd, yyyy".
            String frequency = rule.getFrequency();
            rule.setFrequency(frequency.substring(0, 1).toUpperCase() + frequency.substring(1));
            if (!TextUtils.isEmpty(rule.getUntilDate())) {
                try {
                    Calendar until = ISO8601.toCalendarWithRespectToTimeZone(rule.getUntilDate());
                    rule.setUntilDate(new SimpleDateFormat("MMMM dd, yyyy").format(until.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            recurrenceRule = rule;
            repeatText = rule.getFrequency();
        } else {
            recurrenceRule = new RecurrenceRule();
            repeatText = noneRepeatText;
        }
        repeatFv.setValue(repeatText);
    }

    //--------------------------------------------------------------------
    // Saving and deleting.
    //--------------------------------------------------------------------

    private void showScopeDialog() {
        String[] scopes = getResources().getStringArray(R.array.event_recurring_types);
        StringsListDialog.createDialog(scopes, -1)
                .show(getSupportFragmentManager(), StringsListDialog.class.getName());
    }

    @Override
    public void onDialogItemSelect(String item, int position) {
        String scope;
        switch (position) {
            case 0:
                scope = AFFECT_ALL_REMINDERS;
                break;
            case 1:
                scope = AFFECT_FOLLOWING_REMINDERS;
                break;
            case 2:
                scope = AFFECT_THIS_REMINDER;
                break;
            default:
                return;
        }
        if (deleteAfterScopeChoice) {
            deleteAfterScopeChoice = false;
            deleteReminder(scope);
        } else {
            saveReminder(scope);
        }
    }

    @Override
    public void onDialogDismiss() {
        // Dismissed without a choice: nothing is sent.
        deleteAfterScopeChoice = false;
    }

    /**
     * Sends the form. The start is sent in UTC; an all-day reminder starts at the beginning of its
     * day.
     *
     * @param affectReminders scope for a recurring reminder being edited, else null
     */
    private void saveReminder(String affectReminders) {
        String name = StringEscapeUtils.escapeJava(nameEditText.getText().toString().trim());
        boolean allDay = allDayView.isChecked();
        Date start = allDay ? DateUtils.normalizedDate(startDate) : startDate;
        String startTime = DateUtils.ConvertFromDeviceZoneToUTC(
                new SimpleDateFormat(SERVER_DATE_FORMAT).format(start), SERVER_DATE_FORMAT);
        boolean recurring = !repeatText.equalsIgnoreCase(noneRepeatText);
        Map<String, String> rrule = recurring ? buildRecurrenceParams(recurrenceRule) : new HashMap<String, String>();

        Call<Event> call;
        if (editMode) {
            call = ApiBuilder.getInstance().obtainRemindersService()
                    .updateReminder(reminderId, name, allDay, startTime, recurring, rrule, affectReminders);
        } else {
            call = ApiBuilder.getInstance().obtainRemindersService()
                    .createReminder(name, allDay, startTime, recurring, rrule);
        }
        showProgress(true);
        saveReminderCallback = new SaveReminderCallback(recurring || wasRecurring);
        call.enqueue(saveReminderCallback);
    }

    /**
     * The recurrence rule as the recurrence_rule_attributes[...] query entries; values are never
     * null, since Retrofit rejects null map values.
     */
    private Map<String, String> buildRecurrenceParams(RecurrenceRule rule) {
        Map<String, String> params = new HashMap<>();
        String frequency = rule.getFrequency() != null ? rule.getFrequency().toLowerCase() : "";
        params.put(RRULE_FREQUENCY, frequency);
        params.put(RRULE_INTERVAL, String.valueOf(Math.max(rule.getInterval(), 1)));
        if (!TextUtils.isEmpty(rule.getEndOption())) {
            params.put(RRULE_END_OPTION, rule.getEndOption());
        }
        params.put(RRULE_COUNT, String.valueOf(rule.getCount()));
        if ("monthly".equals(frequency)) {
            params.put(RRULE_BY_MONTH_OPTION, "day_of_month");
        } else if ("yearly".equals(frequency)) {
            params.put(RRULE_BY_YEAR_OPTION, "day_of_year");
        }
        // The repeat screen gives the until date as "MMMM dd, yyyy"; the server takes yyyy-MM-dd.
        String untilDate = rule.getUntilDate();
        if (!TextUtils.isEmpty(untilDate)) {
            // Not a date when the repeat has no end (the "Forever" choice): then none is sent.
            try {
                Date until = new SimpleDateFormat("MMMM dd, yyyy").parse(untilDate);
                params.put(RRULE_UNTIL_DATE, new SimpleDateFormat("yyyy-MM-dd").format(until));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // A map holds one value per key, so the week days go as one comma-separated value.
        List<String> days = rule.getByDayForWeekly();
        if ("weekly".equals(frequency) && days != null && !days.isEmpty()) {
            params.put(RRULE_BY_DAY_FOR_WEEKLY, TextUtils.join(",", days));
        }
        return params;
    }

    private void deleteReminder(String affectReminders) {
        showProgress(true);
        deleteReminderCallback = new DeleteReminderCallback(wasRecurring);
        ApiBuilder.getInstance().obtainRemindersService()
                .deleteReminder(reminderId, affectReminders)
                .enqueue(deleteReminderCallback);
    }

    private void showProgress(boolean show) {
        requestRunning = show;
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        createReminderBtn.setEnabled(!show);
    }

    /**
     * Other occurrences of a repeating reminder change on the server too, so the agenda is synced.
     */
    private void syncAgenda() {
        String lastSyncedAt = Settings.getInstance().getValue("last_synced_at", "");
        SyncAgendaService.loadAgendaEvents(this, lastSyncedAt);
    }

    /**
     * Dates in the current year read "EEE, MMM d", others "MMM d, yyyy"; with a time, " at 3:05pm"
     * is appended.
     */
    private String formatDate(Date date, boolean withTime) {
        Calendar now = Calendar.getInstance();
        Calendar selected = Calendar.getInstance();
        selected.setTime(date);
        SimpleDateFormat dateFormat = now.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
                ? new SimpleDateFormat(DATE_FORMAT) : new SimpleDateFormat(YEAR_DATE_FORMAT);
        String text = dateFormat.format(date);
        if (withTime) {
            text += new SimpleDateFormat(TIME_FORMAT).format(date).toLowerCase();
        }
        return text;
    }

    private void finishWithResult(Intent data) {
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    /**
     * Server times are UTC; the agenda keeps them in the device zone, typed as reminders.
     */
    private static void toAgendaReminder(Event reminder) {
        if (reminder.getStartTime() != null) {
            reminder.setStartTime(reminder.getStartTime());
        }
        if (reminder.getEndTime() != null) {
            reminder.setEndTime(reminder.getEndTime());
        }
        reminder.setType(Event.TYPE_REMINDER);
    }

    private class LoadReminderCallback extends ApiBuilder.CancelableCallback<Event> {
        @Override
        protected void success(Response<Event> response) {
            showProgress(false);
            Event reminder = response.body();
            if (reminder == null) {
                Toast.makeText(CreateReminderActivity.this, R.string.reminder_load_failure_msg, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (TextUtils.isEmpty(reminder.getEventId())) {
                reminder.setEventId(reminderId);
            }
            toAgendaReminder(reminder);
            showReminder(reminder);
        }

        @Override
        protected void failure(Throwable throwable) {
            showProgress(false);
            UIUtils.showErrorToast(throwable);
            // Without the reminder there is nothing to edit.
            finish();
        }
    }

    /**
     * Stores the saved reminder for the agenda (which sets its alarm) and closes with RESULT_OK.
     */
    private class SaveReminderCallback extends ApiBuilder.CancelableCallback<Event> {
        private final boolean recurring;

        SaveReminderCallback(boolean recurring) {
            this.recurring = recurring;
        }

        @Override
        protected void success(Response<Event> response) {
            showProgress(false);
            Event saved = response.body();
            Intent data = new Intent();
            // The old copy goes first, with its alarm; the start may have moved.
            if (editMode && currentReminder != null) {
                eventsController.removeEvent(currentReminder);
            }
            if (saved != null) {
                toAgendaReminder(saved);
                eventsController.addAgendaEventToRealm(saved);
                data.putExtra(EXTRA_REMINDER_OBJECT, saved);
            }
            if (recurring) {
                syncAgenda();
            }
            finishWithResult(data);
        }

        @Override
        protected void failure(Throwable throwable) {
            showProgress(false);
            UIUtils.showErrorToast(throwable);
        }
    }

    private class DeleteReminderCallback extends ApiBuilder.CancelableCallback<Void> {
        private final boolean recurring;

        DeleteReminderCallback(boolean recurring) {
            this.recurring = recurring;
        }

        @Override
        protected void success(Response<Void> response) {
            showProgress(false);
            // Removes the stored copy and cancels its alarm.
            eventsController.removeEvent(currentReminder);
            if (recurring) {
                syncAgenda();
            }
            Intent data = new Intent();
            data.putExtra(EXTRA_REMINDER_DELETED, true);
            finishWithResult(data);
        }

        @Override
        protected void failure(Throwable throwable) {
            showProgress(false);
            UIUtils.showErrorToast(throwable);
        }
    }
}
