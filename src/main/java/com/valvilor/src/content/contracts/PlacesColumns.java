/*
 * Declares the places table for the content provider: authority, URIs for the whole table and for
 * lookup by place id, MIME types, column names including coordinates, and create and drop SQL.
 * COLUMNS and COLUMN_TYPES are parallel, eight entries each, in CREATE_TABLE order, with the two
 * coordinate columns last.
 */
package com.valvilor.src.content.contracts;

import android.net.Uri;
import android.provider.BaseColumns;

import com.valvilor.src.controllers.ValvilorApplication;

public interface PlacesColumns extends BaseColumns {
	public static final String AUTHORITY = ValvilorApplication.getInstance().getApplicationContext().getPackageName() + ".content.ValvilorProvider";
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PlacesColumns.TABLE_NAME);
	public static final Uri PLACE_BY_PLACE_ID_URI = BASE_CONTENT_URI.buildUpon().appendPath("places_by_place_id").build();

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + PlacesColumns.TABLE_NAME;
	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + "." + PlacesColumns.TABLE_NAME;

	public static final String TABLE_NAME = "places";
	// Columns name
	public static final String DEFAULT_SORT_ORDER = BaseColumns._ID;
	public static final String PLACE_ID = "place_id";
	/**
	 * The stored column name is the upper-case "BID"; SQLite matches column names without regard
	 * to case.
	 */
	public static final String BID = "BID";
	public static final String FACEBOOK_ID = "facebook_id";
	public static final String NAME = "name";
	public static final String ROOM = "room";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String PLACE_BY_PLACE_ID = "places_by_place_id";

	public static final String[] COLUMNS = { BaseColumns._ID, PLACE_ID, BID, FACEBOOK_ID, NAME, ROOM, LATITUDE, LONGITUDE };
	// Type codes of COLUMNS, in the same order
	public static final byte[] COLUMN_TYPES = { 1, 5, 5, 5,
			5, 5, 3, 3 };

	/**
	 * PLACE_ID is UNIQUE, so a repeated place id is rejected on insert unless a conflict strategy
	 * is given. Latitude and longitude are the only FLOAT columns.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ PLACE_ID + " STRING UNIQUE, "
			+ BID + " STRING, "
			+ FACEBOOK_ID + " STRING, "
			+ NAME + " STRING, "
			+ ROOM + " STRING, "
			+ LATITUDE + " FLOAT, "
			+ LONGITUDE + " FLOAT "
			+ ");";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
