/*
 * Lets the user pick how long before an event a reminder fires, syncs that choice with the
 * reminders API, and schedules or cancels the matching local alarm. onCreate reads the event's id,
 * name, start time and current reminder minutes from the launching intent, then fills the list
 * with the row of the current reminder marked. A tap on a row sends a create, update or delete
 * request, and only a successful response leads to AlarmManager and local Reminder row changes
 * before the screen finishes. The alarm's request code, held in alarmId and stored on the
 * reminder, is what later lets the same PendingIntent be found and cancelled.
 */
package com.valvilor.src.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.EventAlert;
import com.valvilor.src.models.core.PendingIntentWrapper;
import com.valvilor.src.models.core.Reminder;
import com.valvilor.src.receivers.EventReminderReceiver;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.RemindersService;
import com.valvilor.src.services.callback.DeleteEventReminderCallBack;
import com.valvilor.src.ui.adapters.list.RemindersAdapter;
import com.valvilor.src.ui.listeners.DeleteEventAlertCallBackListener;
import com.valvilor.src.ui.views.skinable.SkinableProgressBar;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.ReminderUtils;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;

import java.util.Calendar;

import org.joda.time.DateTime;

import retrofit2.Response;

public class SetReminderActivity extends AppCompatHockeyActivity implements AdapterView.OnItemClickListener, DeleteEventAlertCallBackListener {
    public static final String TAG = SetReminderActivity.class.getName();

    public static final String EVENT_NAME_INTENT_EXTRA = "event_name";
    public static final String EVENT_ID_INTENT_EXTRA = "event_id";
    public static final String REMINDER_TYPE_INTENT_EXTRA = "reminder_type";
    public static final String LOCATION_INTENT_EXTRA = "location";
    public static final String START_TIME_INTENT_EXTRA = "start_time";

    private String eventName;
    private String eventId;
    /**
     * Minutes before the start for the event's existing reminder, or -1 (the intent default) when
     * it has none; -1 decides between create and update, and whether the first row deletes or just
     * closes.
     */
    private int reminderType;
    private DateTime eventStartTime;
    /**
     * Built on each tap in onItemClick and read later by the create callback, so these hold the
     * last tap's values until that response arrives.
     */
    private Reminder reminder;
    private int alarmId;
    /**
     * Computed once in setUIValues; a screen left open past the start time still treats the event
     * as upcoming.
     */
    private boolean isPastEvent;

    private CreateEventReminderCallBack createEventReminderCallBack;
    private DeleteEventReminderCallBack deleteEventReminderCallBack;

    private RemindersService remindersService;
    private ListView listView;
    private SkinableProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_reminder);
        // setUIValues must run before setUIActions, because the listener is set on the list view
        // that setUIValues looks up.
        setActionBar();
        setUIValues();
        setUIActions();
    }

    /**
     * Sets the top action bar title and buttons.
     */
    private void setActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        final String title = getString(R.string.activity_title_set_reminder);
        // Actionbar options
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Set custom view.
        actionBar.setCustomView(R.layout.actionbar_title_centered);

        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        final View actionBarCustomView = actionBar.getCustomView();

        final TextView titleView = (TextView) actionBarCustomView.findViewById(R.id.title);
        titleView.setText(title);

        final View backButton = actionBarCustomView.findViewById(R.id.actionbar_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SetReminderActivity.this.finish();
            }
        });
        // This screen saves through list taps, so the done button is hidden and only back is
        // offered.
        actionBarCustomView.findViewById(R.id.actionbar_done_button).setVisibility(View.GONE);
    }

    private void setUIValues() {
        listView = (ListView) findViewById(R.id.listview);
        progressBar = (SkinableProgressBar) findViewById(R.id.login_progress_bar);
        remindersService = ApiBuilder.getInstance().obtainRemindersService();
        createEventReminderCallBack = new CreateEventReminderCallBack();
        deleteEventReminderCallBack = new DeleteEventReminderCallBack(this);
        // With no extra the value is -1, which the rest of the class reads as "no reminder set
        // yet".
        reminderType = getIntent().getIntExtra(REMINDER_TYPE_INTENT_EXTRA, -1);
        eventId = getIntent().getStringExtra(EVENT_ID_INTENT_EXTRA);
        eventName = getIntent().getStringExtra(EVENT_NAME_INTENT_EXTRA);
        // The raw start string is passed through DateUtils with an ISO 8601 pattern including the
        // zone offset, then parsed to a DateTime used for the past check and every alarm offset.
        eventStartTime = DateUtils.ISO8601toDateTime(DateUtils.ConvertFromUTCToDeviceZone(getIntent().getStringExtra(START_TIME_INTENT_EXTRA), "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
        DateTime now = DateTime.now();
        isPastEvent = eventStartTime.isBefore(now.getMillis());
        String[] items = getResources().getStringArray(R.array.reminder_options);
        // Marks the row of the current reminder, e.g. a reminderType of 30 selects row 3.
        int index = getReminderIndex();
        RemindersAdapter remindersAdapter = new RemindersAdapter(this, index);
        for (int i = 0; i < items.length; i++) {
            remindersAdapter.add(items[i]);
        }
        listView.setAdapter(remindersAdapter);
    }

    private void setUIActions() {
        listView.setOnItemClickListener(this);
    }

    /**
     * Maps reminder minutes to list rows: 5→1, 15→2, 30→3, 60→4, 120→5, 1440→6; -1 or any other
     * value gives row 0.
     */
    private int getReminderIndex() {
        int index = 0;
        switch (reminderType) {
            case 5:
                index = 1;
                break;
            case 15:
                index = 2;
                break;
            case 30:
                index = 3;
                break;
            case 60:
                index = 4;
                break;
            case 120:
                index = 5;
                break;
            case 1440:
                index = 6;
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * Removes the event's scheduled alarm and its stored Reminder row, then closes the screen. The
     * intent has the same component and action as in setupAlarm; extras such as type take no part
     * in PendingIntent matching, so the stored alarm id used as request code is what selects the
     * alarm to cancel.
     */
    private void cancelReminder() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, EventReminderReceiver.class);
        intent.setAction("com.valvilor.src.receivers.START_RECEIVER");
        intent.putExtra(EVENT_NAME_INTENT_EXTRA, eventName);
        intent.putExtra(EVENT_ID_INTENT_EXTRA, eventId);
        intent.putExtra(START_TIME_INTENT_EXTRA, getIntent().getStringExtra(START_TIME_INTENT_EXTRA));
        intent.putExtra("type", 5);

        Cursor cursor = Reminder.queryWithEventId(this, eventId);
        // Only the first stored row for the event is read; with no row, or a row without an alarm
        // id, nothing is cancelled or deleted.
        if (cursor.moveToNext()) {
            Reminder reminder = new Reminder(cursor);
            if (reminder.getAlarmId() != null) {
                // unique code for each alarm
                int alarmId = Integer.parseInt(reminder.getAlarmId());
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(pendingIntent);
                Reminder.deleteWithId(this, eventId);
            }
        }
        cursor.close();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Schedules a broadcast secondsToAlarm seconds from now, first cancelling and deleting any
     * alarm already stored for the event so a new choice replaces the old one. type goes into the
     * intent extra and, from the create callback, is the reminder's minutes value.
     */
    private void setupAlarm(int secondsToAlarm, int type, int alarmId) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, EventReminderReceiver.class);
        intent.setAction("com.valvilor.src.receivers.START_RECEIVER");
        intent.putExtra(EVENT_NAME_INTENT_EXTRA, eventName);
        intent.putExtra(EVENT_ID_INTENT_EXTRA, eventId);
        intent.putExtra(START_TIME_INTENT_EXTRA, getIntent().getStringExtra(START_TIME_INTENT_EXTRA));
        intent.putExtra("type", type);

        Cursor cursor = Reminder.queryWithEventId(this, eventId);
        if (cursor.moveToNext()) {
            Reminder reminder = new Reminder(cursor);
            if (reminder.getAlarmId() != null) {
                // unique code for each alarm
                int oldAlarmId = Integer.parseInt(reminder.getAlarmId());
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, oldAlarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(pendingIntent);
                Reminder.deleteWithId(this, eventId);
            }
        }
        cursor.close();
        // The new alarm uses the alarmId from the latest tap as request code, the same id saved on
        // the reminder row so cancelReminder can find it later.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();
        // The offset is added to the current time, e.g. 1800 seconds at 10:00:00 gives a trigger
        // at 10:30:00.
        cal.add(Calendar.SECOND, secondsToAlarm);
        try {
            // A failure to schedule is only logged; the wrapper is still added and the event still
            // tracked.
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps the event id with its PendingIntent in the application-wide reminders list.
        ValvilorApplication.getInstance().getRemindersList().add(new PendingIntentWrapper(eventId, pendingIntent));
        trackSetEventReminder(cal);
    }

    /**
     * Event Date is the raw start string from the intent, while Event Time is the parsed DateTime.
     */
    private void trackSetEventReminder(Calendar cal) {
        AnalyticsHelper.getInstance().trackEvent("Set Event Reminder",
                new Properties()
                        .putValue("Event ID", eventId)
                        .putValue("Event Name", eventName)
                        .putValue("Event Date", getIntent().getStringExtra(START_TIME_INTENT_EXTRA))
                        .putValue("Event Time", eventStartTime.toString())
                        .putValue("Event Location", getIntent().getStringExtra(LOCATION_INTENT_EXTRA))
                        .putValue("Reminder Time", cal.getTime().toString())
        );
    }


    @Override
    public void onBackPressed() {
        // The transition is set before super so it applies to the finish that super performs.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both request callbacks are cancelled when the screen is destroyed, so a late response
        // reaches a cancelled callback.
        if (createEventReminderCallBack != null) {
            createEventReminderCallBack.cancel();
        }
        if (deleteEventReminderCallBack != null) {
            deleteEventReminderCallBack.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // For a past event only row 0 is accepted; every other row shows a message and sends
        // nothing.
        if (isPastEvent && position != 0) {
            Toast.makeText(this, getString(R.string.error_reminder_past), Toast.LENGTH_SHORT).show();
        } else {
            // The current time in milliseconds narrowed to int serves as the alarm request code
            // and is stored as a string on the reminder.
            alarmId = (int) System.currentTimeMillis(); // unique code for each alarm
            reminder = new Reminder(-1, -1, eventId, "", eventName, "" + alarmId);
            // Seconds before the start sent to the API, e.g. row 3 sends 1800; it stays 0 when the
            // chosen time has already passed or row 0 was picked, and 0 means no create or update
            // request.
            int type = 0;
            switch (position) {
                case 0:
                    // With an existing reminder row 0 deletes it on the server, and the local
                    // alarm is removed only when that succeeds; with none the screen just closes.
                    if (reminderType != -1) {
                        progressBar.setVisibility(View.VISIBLE);
                        remindersService.deleteEventReminder(eventId).enqueue(deleteEventReminderCallBack);
                    } else {
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }
                    break;
                case 1:
                    // A negative result from getSecondsToAlarm is treated as "reminder time
                    // already passed", so the reminder keeps no type and type stays 0.
                    if (ReminderUtils.getSecondsToAlarm(eventStartTime, 5) >= 0) {
                        reminder.setType(5);
                        type = 300;
                    } else {
                        Toast.makeText(this, getString(R.string.error_past_time_reminder_message), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    if (ReminderUtils.getSecondsToAlarm(eventStartTime, 15) >= 0) {
                        reminder.setType(15);
                        type = 900;
                    } else {
                        Toast.makeText(this, getString(R.string.error_past_time_reminder_message), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    if (ReminderUtils.getSecondsToAlarm(eventStartTime, 30) >= 0) {
                        reminder.setType(30);
                        type = 1800;
                    } else {
                        Toast.makeText(this, getString(R.string.error_past_time_reminder_message), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    if (ReminderUtils.getSecondsToAlarm(eventStartTime, 60) >= 0) {
                        reminder.setType(60);
                        type = 3600;
                    } else {
                        Toast.makeText(this, getString(R.string.error_past_time_reminder_message), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    if (ReminderUtils.getSecondsToAlarm(eventStartTime, 120) >= 0) {
                        reminder.setType(120);
                        type = 7200;
                    } else {
                        Toast.makeText(this, getString(R.string.error_past_time_reminder_message), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:
                    if (ReminderUtils.getSecondsToAlarm(eventStartTime, 1440) >= 0) {
                        reminder.setType(1440);
                        type = 86400;
                    } else {
                        Toast.makeText(this, getString(R.string.error_past_time_reminder_message), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            // An event that already had a reminder is updated, otherwise a new one is created;
            // both share one callback that schedules the alarm.
            if (type != 0 && reminderType != -1) {
                progressBar.setVisibility(View.VISIBLE);
                remindersService.updateEventReminder(eventId, type).enqueue(createEventReminderCallBack);
            } else if (type != 0 && reminderType == -1) {
                progressBar.setVisibility(View.VISIBLE);
                remindersService.createEventReminder(eventId, type).enqueue(createEventReminderCallBack);
            }
        }
    }

    @Override
    public void onDeleteEventAlertSuccess(Response response) {
        // Only a 2xx response goes on to cancelReminder; any other response hides the progress bar
        // and leaves the screen open.
        progressBar.setVisibility(View.GONE);
        // Any 2xx, such as a 204 without a body, clears the local alarm.
        if (response.isSuccessful()) {
            cancelReminder();
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    @Override
    public void onDeleteEventAlertFailure(Throwable t) {
        progressBar.setVisibility(View.GONE);
        // A network error shows an error toast and closes the screen without touching the local
        // alarm.
        UIUtils.showErrorToast(t);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * On any 2xx this sets the alarm, then saves the reminder. This order is required because
     * setupAlarm deletes the event's stored row.
     */
    private class CreateEventReminderCallBack extends ApiBuilder.CancelableCallback<EventAlert> {

        @Override
        protected void success(retrofit2.Response<EventAlert> response) {
            // For a non-2xx response nothing here runs, so no alarm is set and no row is saved.
            if (response.isSuccessful()) {
                progressBar.setVisibility(View.GONE);
                // Passes the reminder's minutes both to compute the offset and as the intent type,
                // with the request code from the tap that started the call.
                setupAlarm(ReminderUtils.getSecondsToAlarm(eventStartTime, reminder.getType()), reminder.getType(), alarmId);
                reminder.save(SetReminderActivity.this);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        }

        @Override
        protected void failure(Throwable t) {
            // On error no alarm is scheduled and the reminder is not saved before the screen
            // closes.
            progressBar.setVisibility(View.GONE);
            UIUtils.showErrorToast(t);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }
}
