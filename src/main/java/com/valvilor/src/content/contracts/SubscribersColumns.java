/*
 * Declares the subscribers table for the content provider: authority, URIs for the whole table and
 * for lookup by subscriber id, MIME types, column names, and create and drop SQL. COLUMNS and
 * COLUMN_TYPES are parallel, eight entries each, in CREATE_TABLE order. The authority is read from
 * the application's package name when the interface is initialised.
 */
package com.valvilor.src.content.contracts;

import android.net.Uri;
import android.provider.BaseColumns;

import com.valvilor.src.controllers.ValvilorApplication;

public interface SubscribersColumns extends BaseColumns {
	public static final String AUTHORITY = ValvilorApplication.getInstance().getApplicationContext().getPackageName() + ".content.ValvilorProvider";
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + SubscribersColumns.TABLE_NAME);
	public static final Uri SUBSCRIBER_BY_SUBSCRIBER_ID_URI = BASE_CONTENT_URI.buildUpon().appendPath("subscribers_by_subscriber_id").build();

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + SubscribersColumns.TABLE_NAME;
	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + "." + SubscribersColumns.TABLE_NAME;

	public static final String TABLE_NAME = "subscribers";
	// Columns name
	public static final String DEFAULT_SORT_ORDER = BaseColumns._ID;
	public static final String SUBSCRIBER_ID = "subscriber_id";
	public static final String FULL_NAME = "full_name";
	public static final String EMAIL = "email";
	public static final String FACEBOOK_ID = "facebook_id";
	public static final String IMAGE_ID = "image_id";
	public static final String IS_ACTIVE = "is_active";
	public static final String IS_FRIEND = "is_friend";
	public static final String SUBSCRIBER_BY_SUBSCRIBER_ID = "subscribers_by_subscriber_id";

	public static final String[] COLUMNS = { BaseColumns._ID, SUBSCRIBER_ID, FULL_NAME, EMAIL, FACEBOOK_ID, IMAGE_ID, IS_ACTIVE, IS_FRIEND };
	// Type codes of COLUMNS, in the same order
	public static final byte[] COLUMN_TYPES = { 1, 5, 5, 5,
			5, 5, 2, 2 };

	/**
	 * SUBSCRIBER_ID is UNIQUE, so storing a subscriber whose id is already present fails unless
	 * the insert names a conflict strategy. IMAGE_ID, IS_ACTIVE and IS_FRIEND are declared
	 * INTEGER.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ SUBSCRIBER_ID + " STRING UNIQUE, "
			+ FULL_NAME + " STRING, "
			+ EMAIL + " STRING, "
			+ FACEBOOK_ID + " STRING, "
			+ IMAGE_ID + " INTEGER, "
			+ IS_ACTIVE + " INTEGER, "
			+ IS_FRIEND + " INTEGER "
			+ ");";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
