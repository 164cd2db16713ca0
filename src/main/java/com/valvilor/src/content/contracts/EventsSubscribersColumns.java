/*
 * Declares a link table between events and subscribers with a displayed marker. It gives the
 * authority, a URI for the whole table, a URI for lookup by event and subscriber, MIME types,
 * column names, and create and drop SQL. COLUMNS and COLUMN_TYPES are parallel in CREATE_TABLE
 * order.
 */
package com.valvilor.src.content.contracts;

import android.net.Uri;
import android.provider.BaseColumns;

import com.valvilor.src.controllers.ValvilorApplication;

public interface EventsSubscribersColumns extends BaseColumns {
	public static final String AUTHORITY = ValvilorApplication.getInstance().getApplicationContext().getPackageName() + ".content.ValvilorProvider";
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + EventsSubscribersColumns.TABLE_NAME);
	public static final Uri EVENT_SUBSCRIBERS_BY_EVENT_ID_SUBSCRIBER_ID_URI = BASE_CONTENT_URI.buildUpon().appendPath("events_subscribers_by_event_id_subscriber_id").build();

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + EventsSubscribersColumns.TABLE_NAME;
	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + "." + EventsSubscribersColumns.TABLE_NAME;

	public static final String TABLE_NAME = "events_subscribers";
	// Columns name
	public static final String DEFAULT_SORT_ORDER = BaseColumns._ID;
	public static final String EVENT_ID = "event_id";
	public static final String SUBSCRIBER_ID = "subscriber_id";
	public static final String DISPLAYED= "displayed";
	public static final String EVENT_SUBSCRIBERS_BY_EVENT_ID_SUBSCRIBER_ID = "events_subscribers_by_event_id_subscriber_id";

	public static final String[] COLUMNS = { BaseColumns._ID, EVENT_ID, SUBSCRIBER_ID, DISPLAYED };
	// Type codes of COLUMNS, in the same order
	public static final byte[] COLUMN_TYPES = { 1, 2, 2, 2};

	/**
	 * No column here is UNIQUE, so repeated event and subscriber pairs are all kept as separate
	 * rows, each with its own autoincremented _id.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ EVENT_ID + " INTEGER, "
			+ SUBSCRIBER_ID + " INTEGER, "
			+ DISPLAYED + " INTEGER "
			+ ");";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
