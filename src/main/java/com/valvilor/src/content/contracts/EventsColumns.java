/*
 * Declares the events table for the content provider. It gives the authority and several URIs over
 * it (all events, a user's events, lookup by event id, attendees), the MIME types, and twenty
 * column names. It also holds path strings for attendees, pictures and comments under an event,
 * and the SQL to create and drop the table. COLUMNS, COLUMN_TYPES and CREATE_TABLE list the
 * columns in one shared order.
 */
package com.valvilor.src.content.contracts;

import android.net.Uri;
import android.provider.BaseColumns;

import com.valvilor.src.controllers.ValvilorApplication;

public interface EventsColumns extends BaseColumns {
	/**
	 * This is evaluated on the first read of any non-constant field here, so
	 * ValvilorApplication.getInstance() must return the running application by then, or
	 * initialisation fails.
	 */
	public static final String AUTHORITY = ValvilorApplication.getInstance().getApplicationContext().getPackageName() + ".content.ValvilorProvider";
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("events").build();
	/**
	 * The path "events_User" keeps its capital U and equals EVENTS_USER below, so the two must be
	 * changed together.
	 */
	public static final Uri EVENTS_USER_URI = BASE_CONTENT_URI.buildUpon().appendPath("events_User").build();
	public static final Uri EVENT_BY_EVENT_ID_URI = BASE_CONTENT_URI.buildUpon().appendPath("events_by_event_id").build();
	public static final Uri EVENT_ATTENDEES_URI = BASE_CONTENT_URI.buildUpon().appendPath("events/#/subscribers").build();

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY + ".events";
	public static final String CONTENT_ITEMTYPE = "vnd.android.cursor.item/vnd." + AUTHORITY + ".events";

	public static final String TABLE_NAME = "events";
	// Columns name
	public static final String DEFAULT_SORT_ORDER = BaseColumns._ID;
	public static final String NAME = "event_name";
	public static final String EVENT_ID = "event_id";
	public static final String DESCRIPTION = "description";
	public static final String EXTERNAL_UID = "external_uid";
	public static final String FACEBOOK_ID = "facebook_id";
	public static final String CREATOR_ID = "creator_id";
	public static final String IOS_ID = "ios_id";
	public static final String START_TIME = "start_time";
	public static final String  END_TIME= "end_time";
	public static final String  FLAG= "flag";
	public static final String  IS_ALL_DAY= "is_all_day";
	public static final String  IS_ATTENDING= "is_attending";
	public static final String  FRIENDS_ATTENDING= "friends_attending";
	public static final String  ATTENDANTS_COUNT= "attendants_count";
	public static final String  POSTS_COUNT= "posts_count";
	public static final String  FRIENDS_COUNT= "friends_count";
	public static final String  IMAGE_ID= "image_id";
	public static final String  PLACE_ID= "place_id";
	public static final String  LIST_ID= "list_id";
	public static final String EVENT_BY_EVENT_ID = "events_by_event_id";
	public static final String EVENTS_USER = "events_User";
	/**
	 * These path strings hold a "#" where an event id goes; in Android's UriMatcher pattern
	 * syntax, "#" matches one numeric path segment.
	 */
	public static final String EVENTS_ATTENDEES = "events/#/subscribers";
	public static final String EVENTS_ATTENDEES_PICTURES = "events/#/images";
	public static final String EVENTS_COMMENTS = "events/#/comments";
	public static final String EVENTS_LATEST_COMMENTS = "events/#/Latest_Comments";

	/**
	 * COLUMNS has twenty entries and COLUMN_TYPES below has twenty as well. Entry i of each refers
	 * to the same column, starting with _ID at 0 and ending with LIST_ID at 19.
	 */
	public static final String[] COLUMNS = { BaseColumns._ID, EVENT_ID, NAME,DESCRIPTION,EXTERNAL_UID,FACEBOOK_ID
		,CREATOR_ID,IOS_ID,START_TIME,END_TIME,FLAG,IS_ALL_DAY,IS_ATTENDING,FRIENDS_ATTENDING
		,ATTENDANTS_COUNT,POSTS_COUNT,FRIENDS_COUNT,IMAGE_ID,PLACE_ID,LIST_ID};
	// Type codes of COLUMNS, in the same order
	public static final byte[] COLUMN_TYPES = { 1, 5, 5, 5,
		5, 5, 5, 5, 
		5,5, 2, 2,
		2, 2, 2, 2,
		2, 5,5,
		5 };

	/**
	 * EVENT_ID is UNIQUE, so storing an event whose id is already present fails unless the insert
	 * chooses a conflict strategy. The flag and count columns are declared INTEGER.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ EVENT_ID + " STRING UNIQUE, "
			+ NAME + " STRING, "
			+ DESCRIPTION + " STRING, "
			+ EXTERNAL_UID + " STRING, "
			+ FACEBOOK_ID + " STRING, "
			+ CREATOR_ID + " STRING, "
			+ IOS_ID + " STRING, "
			+ START_TIME + " STRING, "
			+ END_TIME + " STRING, "
			+ FLAG + " INTEGER, "
			+ IS_ALL_DAY+ " INTEGER, "
			+ IS_ATTENDING+ " INTEGER, "
			+ FRIENDS_ATTENDING+ " INTEGER, "
			+ ATTENDANTS_COUNT+ " INTEGER, "
			+ POSTS_COUNT+ " INTEGER, "
			+ FRIENDS_COUNT+ " INTEGER, "
			+ IMAGE_ID+ " STRING, "
			+ PLACE_ID+ " STRING, "
			+ LIST_ID+ " STRING "
			+ ");";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
