/*
 * Owns the on-device SQLite file behind the app's cached data: nine tables for reminders, events,
 * comments, images, places, lists, announcements, subscribers and an event-to-subscriber link
 * table. SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when the stored
 * version is older than DATABASE_VERSION. Each statement is routed through SQLiteInstrumentation
 * when the database passes the type check, otherwise it goes straight to the database. An upgrade
 * drops and rebuilds every table, while clearAllData empties the rows and keeps the schema.
 */
package com.valvilor.src.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvilor.src.controllers.ValvilorApplication;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on existing installs, which wipes all locally stored
     * rows, because onUpgrade drops every table rather than migrating them.
     */
    private static final int DATABASE_VERSION = 10;

    private static final String DATABASE_NAME = "valvilor.db";

    public DataBaseHelper(Context context) {
        // The file sits under DATABASE_ROOT_FOLDER_PATH instead of the default databases folder; a
        // root of /a/b gives /a/b/valvilor.db.
        super(context, ValvilorApplication.DATABASE_ROOT_FOLDER_PATH.getAbsoluteFile()+ "/" + DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once for a brand-new database file, inside the open helper's transaction. The
     * statements use plain CREATE TABLE without IF NOT EXISTS, so running them against a file that
     * already has these tables fails.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // db is declared as SQLiteDatabase, so the type check passes for any non-null db and the
        // instrumented call is the one that runs. Under SQLite's type-affinity rules, a declared
        // type of STRING gets NUMERIC affinity, so a numeric-looking value such as "0012" may be
        // stored as the integer 12.
        if (!(db instanceof SQLiteDatabase))
            db.execSQL("CREATE TABLE reminders (_id STRING PRIMARY KEY, event_id INTEGER, event_name STRING, reminderType STRING, whenAlarm STRING, alarm_id INTEGER );");
        else
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE reminders (_id STRING PRIMARY KEY, event_id INTEGER, event_name STRING, reminderType STRING, whenAlarm STRING, alarm_id INTEGER );");
        // event_id is UNIQUE, so a plain insert of an event whose event_id already exists fails
        // with a constraint error. _id INTEGER PRIMARY KEY AUTOINCREMENT aliases the rowid and
        // never reuses a deleted id.
        if (!(db instanceof SQLiteDatabase))
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id STRING UNIQUE, event_name STRING, description STRING, external_uid STRING, facebook_id STRING, creator_id STRING, ios_id STRING, start_time STRING, end_time STRING, flag INTEGER, is_all_day INTEGER, is_attending INTEGER, friends_attending INTEGER, attendants_count INTEGER, posts_count INTEGER, friends_count INTEGER, image_id STRING, place_id STRING, list_id STRING );");
        else
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id STRING UNIQUE, event_name STRING, description STRING, external_uid STRING, facebook_id STRING, creator_id STRING, ios_id STRING, start_time STRING, end_time STRING, flag INTEGER, is_all_day INTEGER, is_attending INTEGER, friends_attending INTEGER, attendants_count INTEGER, posts_count INTEGER, friends_count INTEGER, image_id STRING, place_id STRING, list_id STRING );");

        // comment_id is UNIQUE here as well. event_id and subscriber_id are free columns with no
        // foreign-key constraint, so nothing in the schema keeps comments in step with the events
        // or subscribers tables.
        if (!(db instanceof SQLiteDatabase))
            db.execSQL("CREATE TABLE comments (_id INTEGER PRIMARY KEY AUTOINCREMENT, comment_id STRING UNIQUE, message STRING, create_at STRING, update_at STRING, event_id STRING, subscriber_id STRING );");
        else
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE comments (_id INTEGER PRIMARY KEY AUTOINCREMENT, comment_id STRING UNIQUE, message STRING, create_at STRING, update_at STRING, event_id STRING, subscriber_id STRING );");

        // One row per image_id. thumb, large and square are three string columns on the same row.
        if (!(db instanceof SQLiteDatabase))
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, image_id STRING UNIQUE, thumb STRING, large STRING, square STRING );");
        else
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, image_id STRING UNIQUE, thumb STRING, large STRING, square STRING );");

        // latitude and longitude are declared FLOAT, which SQLite gives REAL affinity, so they
        // keep fractional values. The other STRING columns get NUMERIC affinity.
        if (!(db instanceof SQLiteDatabase))
            db.execSQL("CREATE TABLE places (_id INTEGER PRIMARY KEY AUTOINCREMENT, place_id STRING UNIQUE, BID STRING, facebook_id STRING, name STRING, room STRING, latitude FLOAT, longitude FLOAT );");
        else
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE places (_id INTEGER PRIMARY KEY AUTOINCREMENT, place_id STRING UNIQUE, BID STRING, facebook_id STRING, name STRING, room STRING, latitude FLOAT, longitude FLOAT );");

        // The declared type LIST_ID contains none of SQLite's affinity keywords, so list_id gets
        // NUMERIC affinity. UNIQUE still rejects a second row with the same list_id.
        if (!(db instanceof SQLiteDatabase))
            db.execSQL("CREATE TABLE valvilor_lists (_id INTEGER PRIMARY KEY AUTOINCREMENT, list_id LIST_ID UNIQUE, list_name STRING, external STRING, feed_url STRING, created_at STRING, users_count INTEGER, friends_count INTEGER, is_subscribed INTEGER, has_popular_tag STRING, has_friend_tag STRING );");
        else
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE valvilor_lists (_id INTEGER PRIMARY KEY AUTOINCREMENT, list_id LIST_ID UNIQUE, list_name STRING, external STRING, feed_url STRING, created_at STRING, users_count INTEGER, friends_count INTEGER, is_subscribed INTEGER, has_popular_tag STRING, has_friend_tag STRING );");

        // is_read is an INTEGER column, so any boolean read state has to be written as a number.
        if (!(db instanceof SQLiteDatabase))
            db.execSQL("CREATE TABLE announcements (_id INTEGER PRIMARY KEY AUTOINCREMENT, announcement_id STRING UNIQUE, title STRING, content STRING, sender STRING, created_at STRING, read_at STRING, is_read INTEGER );");
        else
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE announcements (_id INTEGER PRIMARY KEY AUTOINCREMENT, announcement_id STRING UNIQUE, title STRING, content STRING, sender STRING, created_at STRING, read_at STRING, is_read INTEGER );");

        // subscriber_id is UNIQUE, so one row is kept per subscriber. image_id is INTEGER here but
        // STRING in the events table.
        if (!(db instanceof SQLiteDatabase))
            db.execSQL("CREATE TABLE subscribers (_id INTEGER PRIMARY KEY AUTOINCREMENT, subscriber_id STRING UNIQUE, full_name STRING, email STRING, facebook_id STRING, image_id INTEGER, is_active INTEGER, is_friend INTEGER );");
        else
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE subscribers (_id INTEGER PRIMARY KEY AUTOINCREMENT, subscriber_id STRING UNIQUE, full_name STRING, email STRING, facebook_id STRING, image_id INTEGER, is_active INTEGER, is_friend INTEGER );");

        // Link table between events and subscribers with no UNIQUE constraint, so the same
        // event_id and subscriber_id pair can be inserted more than once.
        if (!(db instanceof SQLiteDatabase))
            db.execSQL("CREATE TABLE events_subscribers (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, subscriber_id INTEGER, displayed INTEGER );");
        else
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE events_subscribers (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, subscriber_id INTEGER, displayed INTEGER );");
    }

    /**
     * Ignores oldVersion and newVersion and drops everything, so every version jump loses all
     * cached rows, whatever the versions are. IF EXISTS lets the drop pass even when a table was
     * never created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // delete tables on upgrades
        if (!(db instanceof SQLiteDatabase))
            db.execSQL("DROP TABLE IF EXISTS reminders");
        else
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS reminders");
        if (!(db instanceof SQLiteDatabase))
            db.execSQL("DROP TABLE IF EXISTS events");
        else
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS events");

        if (!(db instanceof SQLiteDatabase))
            db.execSQL("DROP TABLE IF EXISTS comments");
        else
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS comments");

        if (!(db instanceof SQLiteDatabase))
            db.execSQL("DROP TABLE IF EXISTS images");
        else
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS images");

        if (!(db instanceof SQLiteDatabase))
            db.execSQL("DROP TABLE IF EXISTS places");
        else
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS places");

        if (!(db instanceof SQLiteDatabase))
            db.execSQL("DROP TABLE IF EXISTS valvilor_lists");
        else
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS valvilor_lists");

        if (!(db instanceof SQLiteDatabase))
            db.execSQL("DROP TABLE IF EXISTS announcements");
        else
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS announcements");

        if (!(db instanceof SQLiteDatabase))
            db.execSQL("DROP TABLE IF EXISTS subscribers");
        else
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS subscribers");

        if (!(db instanceof SQLiteDatabase))
            db.execSQL("DROP TABLE IF EXISTS events_subscribers");
        else
            SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS events_subscribers");


        // The tables must be gone before this call, because onCreate uses CREATE TABLE without IF
        // NOT EXISTS and would fail on a table that is still present.
        onCreate(db);
    }

    /**
     * Deletes every row of each table, since a null where clause matches all rows, and keeps the
     * schema. The deletes run one by one with no transaction here, so a failure partway leaves the
     * earlier tables already emptied. The caller must pass a writable database.
     */
    public void clearAllData(SQLiteDatabase db) {
        // DELETE without a where clause does not reset the AUTOINCREMENT counters kept in
        // sqlite_sequence, so later rows carry on from the highest _id used before.
        if (!(db instanceof SQLiteDatabase))
            db.delete("reminders", null, null);
        else
            SQLiteInstrumentation.delete(db, "reminders", null, null);
        if (!(db instanceof SQLiteDatabase))
            db.delete("events", null, null);
        else
            SQLiteInstrumentation.delete(db, "events", null, null);
        if (!(db instanceof SQLiteDatabase))
            db.delete("comments", null, null);
        else
            SQLiteInstrumentation.delete(db, "comments", null, null);
        if (!(db instanceof SQLiteDatabase))
            db.delete("images", null, null);
        else
            SQLiteInstrumentation.delete(db, "images", null, null);
        if (!(db instanceof SQLiteDatabase))
            db.delete("places", null, null);
        else
            SQLiteInstrumentation.delete(db, "places", null, null);
        if (!(db instanceof SQLiteDatabase))
            db.delete("valvilor_lists", null, null);
        else
            SQLiteInstrumentation.delete(db, "valvilor_lists", null, null);
        if (!(db instanceof SQLiteDatabase))
            db.delete("announcements", null, null);
        else
            SQLiteInstrumentation.delete(db, "announcements", null, null);
        if (!(db instanceof SQLiteDatabase))
            db.delete("subscribers", null, null);
        else
            SQLiteInstrumentation.delete(db, "subscribers", null, null);
        // The link table is cleared last; the row deletes do not depend on table order, because
        // the schema declares no foreign keys.
        if (!(db instanceof SQLiteDatabase))
            db.delete("events_subscribers", null, null);
        else
            SQLiteInstrumentation.delete(db, "events_subscribers", null, null);
    }
}
