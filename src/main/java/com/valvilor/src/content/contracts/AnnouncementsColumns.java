/*
 * Declares the announcements table for the app's content provider: the provider authority, the
 * URIs and MIME types that clients use, the column names, and the SQL that creates and drops the
 * table. COLUMNS and COLUMN_TYPES are parallel arrays, so entry i of one describes entry i of the
 * other. Both arrays follow the column order of CREATE_TABLE.
 */
package com.valvilor.src.content.contracts;

import android.net.Uri;
import android.provider.BaseColumns;

import com.valvilor.src.controllers.ValvilorApplication;

public interface AnnouncementsColumns extends BaseColumns {
	/**
	 * This is computed when the interface is first initialised, from the running application's
	 * package name, so ValvilorApplication.getInstance() must already return the live instance at
	 * that point. For a package p, the authority is "p.content.ValvilorProvider".
	 */
	public static final String AUTHORITY = ValvilorApplication.getInstance().getApplicationContext().getPackageName() + ".content.ValvilorProvider";
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("announcements").build();
	public static final Uri ANNOUNCEMENT_BY_ANNOUNCEMENT_ID_URI = BASE_CONTENT_URI.buildUpon().appendPath("announcements_by_announcement_id").build();

	/**
	 * The directory type is for many rows and the item type for one. A package p gives
	 * "vnd.android.cursor.dir/vnd.p.content.ValvilorProvider.announcements".
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + ".announcements";
	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + ".announcements";

	public static final String TABLE_NAME = "announcements";
	// Columns name
	public static final String DEFAULT_SORT_ORDER = BaseColumns._ID;
	public static final String ANNOUNCEMENT_ID = "announcement_id";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String SENDER = "sender";
	public static final String CREATED_AT = "created_at";
	public static final String READ_AT = "read_at";
	public static final String IS_READ = "is_read";
	public static final String ANNOUNCEMENT_BY_ANNOUNCEMENT_ID = "announcements_by_announcement_id";

	public static final String[] COLUMNS = { BaseColumns._ID, ANNOUNCEMENT_ID, TITLE, CONTENT, SENDER, CREATED_AT, READ_AT, IS_READ };
	// Type codes of COLUMNS, in the same order
	public static final byte[] COLUMN_TYPES = { 1, 5, 5, 5,
			5, 5, 5, 2 };

	/**
	 * ANNOUNCEMENT_ID is UNIQUE, so inserting a second row with the same value fails with a
	 * constraint error unless the insert names a conflict strategy.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ANNOUNCEMENT_ID + " STRING UNIQUE, "
			+ TITLE + " STRING, "
			+ CONTENT + " STRING, "
			+ SENDER + " STRING, "
			+ CREATED_AT + " STRING, "
			+ READ_AT + " STRING, "
			+ IS_READ + " INTEGER "
			+ ");";
	/**
	 * IF EXISTS lets the drop succeed even when the table was never created.
	 */
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
