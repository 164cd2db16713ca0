/*
 * Declares the reminders table for the content provider: authority, content URI, MIME types,
 * column names, and create and drop SQL. COLUMNS and COLUMN_TYPES are parallel, six entries each,
 * in CREATE_TABLE order.
 */
package com.valvilor.src.content.contracts;

import android.net.Uri;
import android.provider.BaseColumns;

import com.valvilor.src.controllers.ValvilorApplication;

public interface RemindersColumns extends BaseColumns {
	public static final String AUTHORITY = ValvilorApplication.getInstance().getApplicationContext().getPackageName() + ".content.ValvilorProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + RemindersColumns.TABLE_NAME);

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + RemindersColumns.TABLE_NAME;
	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + "." + RemindersColumns.TABLE_NAME;

	public static final String TABLE_NAME = "reminders";
	// Columns name
	public static final String DEFAULT_SORT_ORDER = BaseColumns._ID;
	public static final String KEY_EVENT_ID = "event_id";
	public static final String KEY_EVENT_NAME = "event_name";
	/**
	 * Two column names are in mixed case, "reminderType" and "whenAlarm"; queries must use these
	 * constants rather than retyped names.
	 */
	public static final String KEY_TYPE = "reminderType";
	public static final String KEY_WHEN = "whenAlarm";
	public static final String KEY_ALARM_ID = "alarm_id";

	public static final String[] COLUMNS = { BaseColumns._ID, KEY_EVENT_ID, KEY_EVENT_NAME, KEY_TYPE, KEY_WHEN, KEY_ALARM_ID };
	// Type codes of COLUMNS, in the same order
	public static final byte[] COLUMN_TYPES = { 1, 5, 5, 2,
			5, 5 };

	/**
	 * Unlike the other tables here, _id is a STRING primary key without AUTOINCREMENT. It is not
	 * an alias of SQLite's rowid, so its value is the one given in the insert.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ BaseColumns._ID + " STRING PRIMARY KEY, "
			+ KEY_EVENT_ID + " INTEGER, "
			+ KEY_EVENT_NAME + " STRING, "
			+ KEY_TYPE + " STRING, "
			+ KEY_WHEN + " STRING, "
			+ KEY_ALARM_ID + " INTEGER "
			+ ");";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
