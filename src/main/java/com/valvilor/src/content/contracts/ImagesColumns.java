/*
 * Declares the images table for the content provider: authority, URIs for the whole table and for
 * lookup by image id, MIME types, column names, and create and drop SQL. COLUMNS and COLUMN_TYPES
 * are parallel arrays of five entries each, in CREATE_TABLE order.
 */
package com.valvilor.src.content.contracts;

import android.net.Uri;
import android.provider.BaseColumns;

import com.valvilor.src.controllers.ValvilorApplication;

public interface ImagesColumns extends BaseColumns {
	public static final String AUTHORITY = ValvilorApplication.getInstance().getApplicationContext().getPackageName() + ".content.ValvilorProvider";
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("images").build();
	public static final Uri IMAGE_BY_IMAGE_ID_URI = BASE_CONTENT_URI.buildUpon().appendPath("images_by_image_id").build();

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + ".images";
	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + ".images";

	public static final String TABLE_NAME = "images";
	// Columns name
	public static final String DEFAULT_SORT_ORDER = BaseColumns._ID;
	public static final String IMAGE_ID = "image_id";
	public static final String THUMB = "thumb";
	public static final String LARGE = "large";
	public static final String SQUARE = "square";
	public static final String IMAGE_BY_IMAGE_ID = "images_by_image_id";

	public static final String[] COLUMNS = { BaseColumns._ID, IMAGE_ID, THUMB, LARGE, SQUARE };
	// Type codes of COLUMNS, in the same order
	public static final byte[] COLUMN_TYPES = { 1, 5, 5, 5,
			5 };

	/**
	 * IMAGE_ID is UNIQUE, so an image id already stored causes a constraint error on insert unless
	 * a conflict strategy is supplied.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ IMAGE_ID + " STRING UNIQUE, "
			+ THUMB + " STRING, "
			+ LARGE + " STRING, "
			+ SQUARE + " STRING "
			+ ");";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
