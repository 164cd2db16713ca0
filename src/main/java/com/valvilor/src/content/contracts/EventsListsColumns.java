/*
 * Declares a link table between events and lists: authority, content URI, MIME types, two key
 * columns and the create SQL. COLUMNS and COLUMN_TYPES are parallel, three entries each, in
 * CREATE_TABLE order.
 */
package com.valvilor.src.content.contracts;

import android.net.Uri;
import android.provider.BaseColumns;

import com.valvilor.src.controllers.ValvilorApplication;

public interface EventsListsColumns extends BaseColumns {
	public static final String AUTHORITY = ValvilorApplication.getInstance().getApplicationContext().getPackageName() + ".content.ValvilorProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + EventsListsColumns.TABLE_NAME);

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + EventsListsColumns.TABLE_NAME;
	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + "." + EventsListsColumns.TABLE_NAME;

	public static final String TABLE_NAME = "events_lists";
	// Columns name
	public static final String DEFAULT_SORT_ORDER = BaseColumns._ID;
	public static final String EVENT_ID = "event_id";
	public static final String LIST_ID = "list_id";

	public static final String[] COLUMNS = { BaseColumns._ID, EVENT_ID, LIST_ID };
	// Type codes of COLUMNS, in the same order
	public static final byte[] COLUMN_TYPES = { 1, 5, 5 };

	/**
	 * Neither key column is UNIQUE, so the same event and list pair can be stored more than once.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ EVENT_ID + " INTEGER, "
			+ LIST_ID + " INTEGER "
			+ ");";
}
