/*
 * Handles an event reminder alarm. It first deletes the matching stored reminder and stops early
 * for type -2 when nothing was deleted. When the application flag allows it, it opens a reminder
 * dialog. It then posts a notification that shows the event's start time. For every type except -1
 * and -2, it also asks the server to delete the reminder. The server callbacks come back to this
 * receiver's listener methods, which do nothing.
 */
package com.valvilor.src.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvilor.src.activities.ReminderDialogActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Reminder;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.callback.DeleteEventReminderCallBack;
import com.valvilor.src.ui.listeners.DeleteEventAlertCallBackListener;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.ReminderUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class EventReminderReceiver extends BroadcastReceiver implements DeleteEventAlertCallBackListener {

    public static final String EVENT_NAME_EXTRA = "event_name";
    public static final String EVENT_ID_EXTRA = "event_id";
    public static final String START_TIME_EXTRA = "start_time";
    public static final String TYPE_EXTRA = "type";
    public static final String INTENT_ACTION = "com.valvilor.src.receivers.START_RECEIVER";

    private List<Integer> ids = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.d("ReminderReceiver", "ALARM RECEIVED!");

        String eventName = intent.getStringExtra(EVENT_NAME_EXTRA);
        String eventId = intent.getStringExtra(EVENT_ID_EXTRA);
        String startTime = intent.getStringExtra(START_TIME_EXTRA);
        int type = intent.getIntExtra(TYPE_EXTRA, -1);

        //Reminder type -2 only goes on when a stored reminder was actually deleted
        int rowsCount = Reminder.deleteWithIdAndType(context, eventId, type);
        if(type == -2 && rowsCount == 0) {
            return;
        }

        // A receiver context is not an activity, so the new activity needs FLAG_ACTIVITY_NEW_TASK
        // to start.
        if (ValvilorApplication.getInstance().ismShowReminderDialog()) {
            Intent reminderIntent = ReminderDialogActivity.getIntent(context, eventId, eventName, startTime);
            reminderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(reminderIntent);
        }

        // Any exception is printed and swallowed, for example when startTime cannot be parsed. The
        // notification and the server delete are then skipped, but the local reminder is already
        // deleted and the dialog may already be shown.
        try {

            Date eventDate = DateUtils.convertTextToDate(startTime, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            // This uses a 12-hour clock with an AM/PM marker in the default locale, so a 14:30
            // start becomes "02:30 PM".
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
            String eventTime = formatter.format(eventDate);
            String descriptionMessage = "Starting at " + eventTime;

            ReminderUtils.createNotification(context, eventId, eventName, startTime, type, descriptionMessage);

            //Delete the alert from the server for all types except -1 and -2
            if(type != -1 &&
                    type != -2) {
                // The callback reports back to this receiver's empty listener methods, so the
                // server's answer is ignored.
                DeleteEventReminderCallBack notificationDeletedItemCallback = new DeleteEventReminderCallBack(this);
                ApiBuilder.getInstance().obtainRemindersService().deleteEventReminder(eventId).enqueue(notificationDeletedItemCallback);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Left empty on purpose, so the outcome of the server delete has no effect here.
     */
    @Override
    public void onDeleteEventAlertSuccess(Response response) {}

    @Override
    public void onDeleteEventAlertFailure(Throwable t) {}
}
