/*
 * Declares the comments table for the content provider: authority, URIs, MIME types, column names,
 * and create and drop SQL. COLUMNS and COLUMN_TYPES are parallel arrays in CREATE_TABLE order and
 * must be kept the same length, seven entries each, when a column is added. The authority comes
 * from the application's package name at interface initialisation.
 */
package com.valvilor.src.content.contracts;

import android.net.Uri;
import android.provider.BaseColumns;

import com.valvilor.src.controllers.ValvilorApplication;

public interface CommentsColumns extends BaseColumns {
	public static final String AUTHORITY = ValvilorApplication.getInstance().getApplicationContext().getPackageName() + ".content.ValvilorProvider";
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(CommentsColumns.TABLE_NAME).build();
	public static final Uri COMMENT_BY_COMMENT_ID_URI = BASE_CONTENT_URI.buildUpon().appendPath("comments_by_comment_id").build();

	/**
	 * For a package p this gives "vnd.android.cursor.dir/vnd.p.content.ValvilorProvider.comments";
	 * the item type differs only in "item".
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + CommentsColumns.TABLE_NAME;
	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + "." + CommentsColumns.TABLE_NAME;

	public static final String TABLE_NAME = "comments";
	// Columns name
	public static final String DEFAULT_SORT_ORDER = BaseColumns._ID;
	public static final String COMMENT_ID = "comment_id";
	public static final String MESSAGE = "message";
	public static final String CREATE_AT = "create_at";
	public static final String UPDATE_AT = "update_at";
	public static final String EVENT_ID = "event_id";
	public static final String SUBSCRIBER_ID = "subscriber_id";
	public static final String COMMENT_BY_COMMENT_ID = "comments_by_comment_id";

	public static final String[] COLUMNS = { BaseColumns._ID, COMMENT_ID, MESSAGE, CREATE_AT, UPDATE_AT, EVENT_ID, SUBSCRIBER_ID };
	// Type codes of COLUMNS, in the same order
	public static final byte[] COLUMN_TYPES = { 1, 5, 5, 5,
			5, 5, 5 };

	/**
	 * COMMENT_ID is UNIQUE, so a repeated comment id is rejected by the insert unless a conflict
	 * strategy is given. EVENT_ID and SUBSCRIBER_ID carry no such constraint.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COMMENT_ID + " STRING UNIQUE, "
			+ MESSAGE + " STRING, "
			+ CREATE_AT + " STRING, "
			+ UPDATE_AT + " STRING, "
			+ EVENT_ID + " STRING, "
			+ SUBSCRIBER_ID + " STRING "
			+ ");";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
