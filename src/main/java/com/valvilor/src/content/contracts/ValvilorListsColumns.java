/*
 * Declares the valvilor_lists table for the content provider. It gives the authority, URIs for the
 * whole table and for lookup by list id, a path string for a list's subscribers, MIME types,
 * eleven column names, and create and drop SQL. COLUMNS and COLUMN_TYPES are parallel arrays in
 * CREATE_TABLE order. Adding a column means extending all three in the same position.
 */
package com.valvilor.src.content.contracts;

import android.net.Uri;
import android.provider.BaseColumns;

import com.valvilor.src.controllers.ValvilorApplication;

/**
 * Contract for the valvilor_lists table and its subscribers path.
 */
public interface ValvilorListsColumns extends BaseColumns {
	/**
	 * This is evaluated on first read of a non-constant field, from the running application's
	 * package name, so ValvilorApplication.getInstance() must already be set then.
	 */
	public static final String AUTHORITY = ValvilorApplication.getInstance().getApplicationContext().getPackageName() + ".content.ValvilorProvider";
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + ValvilorListsColumns.TABLE_NAME);
	public static final Uri LIST_BY_LIST_ID_URI = BASE_CONTENT_URI.buildUpon().appendPath("valvilor_lists_by_list_id").build();

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY  + "." + ValvilorListsColumns.TABLE_NAME;
	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd." + AUTHORITY  + "." + ValvilorListsColumns.TABLE_NAME;

	public static final String TABLE_NAME = "valvilor_lists";
	// Columns name
	public static final String DEFAULT_SORT_ORDER = BaseColumns._ID;
	public static final String LIST_ID = "list_id";
	public static final String NAME = "list_name";
	public static final String EXTERNAL = "external";
	public static final String FEED_URL = "feed_url";
	public static final String CREATED_AT = "created_at";
	public static final String USERS_COUNT= "users_count";
	public static final String FRIENDS_COUNT= "friends_count";
	public static final String IS_SUBSCRIBED= "is_subscribed";
	public static final String  HAS_POPULAR_TAG= "has_popular_tag";
	public static final String  HAS_FRIEND_TAG= "has_friend_tag";
	public static final String LIST_BY_LIST_ID = "valvilor_lists_by_list_id";
	/**
	 * The "#" takes the place of a list id; in UriMatcher pattern syntax it matches one numeric
	 * segment.
	 */
	public static final String LISTS_SUBCRIBERS= "valvilor_lists/#/subscribers";

	/**
	 * COLUMNS has eleven entries and COLUMN_TYPES eleven as well. For example, index 8 is
	 * IS_SUBSCRIBED in one and the code 2 in the other.
	 */
	public static final String[] COLUMNS = { BaseColumns._ID, LIST_ID, NAME, EXTERNAL, FEED_URL, CREATED_AT
				, USERS_COUNT, FRIENDS_COUNT, IS_SUBSCRIBED, HAS_POPULAR_TAG, HAS_FRIEND_TAG };
	// Type codes of COLUMNS, in the same order
	public static final byte[] COLUMN_TYPES = { 1, 5, 5, 5,
		5, 5, 2, 2, 2 
		, 5, 5 };

	/**
	 * The list_id column carries UNIQUE, so a second row with the same list id fails on insert
	 * unless a conflict strategy is chosen. The two tag columns are declared STRING.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ LIST_ID + " LIST_ID UNIQUE, "
			+ NAME + " STRING, "
			+ EXTERNAL + " STRING, "
			+ FEED_URL + " STRING, "
			+ CREATED_AT + " STRING, "
			+ USERS_COUNT + " INTEGER, "
			+ FRIENDS_COUNT + " INTEGER, "
			+ IS_SUBSCRIBED + " INTEGER, "
			+ HAS_POPULAR_TAG+ " STRING, "
			+ HAS_FRIEND_TAG+ " STRING "
			+ ");";
	/**
	 * IF EXISTS lets the drop run without error when the table is absent.
	 */
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
