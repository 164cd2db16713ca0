/*
 * Declares a link table between lists and subscribers: authority, a URI for the table, a lookup
 * URI, MIME types, two key columns and the create SQL. COLUMNS and COLUMN_TYPES are parallel,
 * three entries each, in CREATE_TABLE order.
 */
package com.valvilor.src.content.contracts;

import android.net.Uri;
import android.provider.BaseColumns;

import com.valvilor.src.controllers.ValvilorApplication;

public interface ListsSubscribersColumns extends BaseColumns {
	public static final String AUTHORITY = ValvilorApplication.getInstance().getApplicationContext().getPackageName() + ".content.ValvilorProvider";
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + ListsSubscribersColumns.TABLE_NAME);
	public static final Uri LIST_SUBSCRIBERS_BY_EVENT_ID_SUBSCRIBER_ID_URI = BASE_CONTENT_URI.buildUpon().appendPath("lists_subscribers_by_event_id_subscriber_id").build();

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + ListsSubscribersColumns.TABLE_NAME;
	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + "." + ListsSubscribersColumns.TABLE_NAME;

	public static final String TABLE_NAME = "lists_subscribers";
	// Columns name
	public static final String DEFAULT_SORT_ORDER = BaseColumns._ID;
	public static final String LIST_ID = "list_id";
	public static final String SUBSCRIBER_ID = "subscriber_id";
	public static final String LIST_SUBSCRIBERS_BY_EVENT_ID_SUBSCRIBER_ID = "lists_subscribers_by_event_id_subscriber_id";

	public static final String[] COLUMNS = { BaseColumns._ID, LIST_ID, SUBSCRIBER_ID };
	// Type codes of COLUMNS, in the same order
	public static final byte[] COLUMN_TYPES = { 1, 5, 5};

	/**
	 * Neither LIST_ID nor SUBSCRIBER_ID is UNIQUE, so duplicate pairs are stored as separate rows.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ LIST_ID + " INTEGER, "
			+ SUBSCRIBER_ID + " INTEGER "
			+ ");";
}
