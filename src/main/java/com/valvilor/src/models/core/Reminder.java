/*
 * Represents an event reminder and stores it as a row in the reminders content provider, reached
 * through the Context's ContentResolver. The instance methods save and delete work on one row
 * keyed by id, where -1 marks a reminder with no row yet. The static helpers query or delete rows
 * by event_id. Rows become objects through the Cursor constructor, which reads the same column
 * names that save writes.
 */
package com.valvilor.src.models.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valvilor.src.content.contracts.RemindersColumns;
import com.valvilor.src.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class Reminder {
    public static final String TAG = Reminder.class.getName();
    private int id;
    private int type;
    private String eventId;
    private String when;
    private String eventName;
    private String alarmId;
    /**
     * Each positive type code equals the minute count in its name, for example TYPE_1_DAY_BEFORE
     * is 24 × 60 = 1440. The two negative codes sit outside that scale.
     */
    public static final int TYPE_NO_REMINDER = -1;
    public static final int TYPE_5_MINUTES_BEFORE = 5;
    public static final int TYPE_15_MINUTES_BEFORE = 15;
    public static final int TYPE_30_MINUTES_BEFORE = 30;
    public static final int TYPE_1_HOUR_BEFORE = 60;
    public static final int TYPE_2_HOURS_BEFORE = 120;
    public static final int TYPE_1_DAY_BEFORE = 1440;
    public static final int TYPE_REMIDNER_EVENT = -2;

    /**
     * Deletes the row at CONTENT_URI/id. An id of -1 means there is no stored row, so no delete is
     * sent.
     */
    public void delete(Context context) {
        if (id != -1) {
            context.getContentResolver().delete(Uri.parse(RemindersColumns.CONTENT_URI + "/" + this.id), null, null);
        }
    }

    public void save(Context context) {
        // These column keys must match the ones Reminder(Cursor) reads, or a saved reminder will
        // not load back with its values.
        ContentValues contentValues = new ContentValues();
        contentValues.put("reminderType", this.type);
        contentValues.put("whenAlarm", this.when);
        contentValues.put("event_id", this.eventId);
        contentValues.put("event_name", this.eventName);
        contentValues.put("alarm_id", this.alarmId);
        // An id of -1 inserts a new row. The returned Uri is only logged and id is not updated, so
        // calling save again on the same object inserts another row.
        if (id == -1) {
            Uri uri = context.getContentResolver().insert(RemindersColumns.CONTENT_URI, contentValues);
            Logger.d(TAG, "New reminder uri = " + uri.toString());
        } else {
            // Any other id updates the row at CONTENT_URI/id. The count of changed rows is only
            // logged, so 0 rows updated passes silently.
            int rowsUpdated = context.getContentResolver().update(Uri.parse(RemindersColumns.CONTENT_URI + "/" + this.id), contentValues, null, null);
            Logger.d(TAG, "Reminder rows updated = " + rowsUpdated);
        }
    }

    /**
     * Builds one Reminder for each row whose event_id equals eventId and closes the cursor before
     * returning. An event with no reminders gives an empty list.
     */
    public static List<Reminder> getByEventId(Context context, String eventId) {
        List<Reminder> reminderList = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(RemindersColumns.CONTENT_URI, null, "event_id=?", new String[]{String.valueOf(eventId)}, null);
        while (cursor.moveToNext()) {
            reminderList.add(new Reminder(cursor));
        }
        cursor.close();
        return reminderList;
    }

    /**
     * Same loop as getByEventId but with no selection, so it returns every reminder row.
     */
    public static List<Reminder> getAll(Context context) {
        List<Reminder> reminderList = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(RemindersColumns.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            reminderList.add(new Reminder(cursor));
        }
        cursor.close();
        return reminderList;

    }

    /**
     * Deletes one event's reminders that have a given type code and returns how many rows were
     * removed. eventId is passed as a bind argument, and type is appended into the selection text
     * as a number.
     */
    public static int deleteWithIdAndType(Context context, String eventId, int type) {
        return context.getContentResolver().delete(RemindersColumns.CONTENT_URI, "event_id=? AND reminderType=" + type, new String[]{String.valueOf(eventId)});
    }


    /**
     * Removes all reminders of the event, whatever their type, and discards the deleted-row count.
     */
    public static void deleteWithId(Context context, String eventId) {
        context.getContentResolver().delete(RemindersColumns.CONTENT_URI, "event_id=?", new String[]{String.valueOf(eventId)});
    }

    /**
     * Returns the cursor without reading it, so the caller must move through it and close it.
     */
    public static Cursor queryWithEventId(Context context, String eventId) {
        return context.getContentResolver().query(RemindersColumns.CONTENT_URI, null, "event_id=?", new String[]{String.valueOf(eventId)}, null);
    }

    public Reminder(int id, int reminderType, String eventId, String when, String eventName, String alarmId) {
        this.id = id;
        this.type = reminderType;
        this.eventId = eventId;
        this.when = when;
        this.eventName = eventName;
        this.alarmId = alarmId;
    }

    /**
     * Reads the row the cursor is positioned on, so the caller must move the cursor onto a row
     * first. The cursor must also contain all six columns.
     */
    public Reminder(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex("_id"));
        this.type = cursor.getInt(cursor.getColumnIndex("reminderType"));
        this.eventId = cursor.getString(cursor.getColumnIndex("event_id"));
        this.when = cursor.getString(cursor.getColumnIndex("whenAlarm"));
        this.eventName = cursor.getString(cursor.getColumnIndex("event_name"));
        this.alarmId = cursor.getString(cursor.getColumnIndex("alarm_id"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getWhen() {
        return when;
    }

    public void setWhen(String when) {
        this.when = when;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }
}
