/*
 * Exposes the app's local SQLite tables (reminders, events, comments, images, places, lists,
 * subscribers, announcements and the two subscriber link tables) through the Android
 * ContentProvider interface. Each call first maps its URI to a UrlType constant through a
 * UriMatcher, then a switch picks the table, join or insert helper for that constant. The provider
 * keeps one writable database handle opened in onCreate. Inserts, bulk inserts and batches all run
 * through it, and most insert helpers return the existing row instead of adding a duplicate when a
 * row with the same server-side id is already stored. The matcher is only built in attachInfo
 * after the framework has run onCreate, so no URI can be resolved before attachInfo returns.
 */
package com.valvilor.src.content;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.valvilor.src.content.contracts.AnnouncementsColumns;
import com.valvilor.src.content.contracts.CommentsColumns;
import com.valvilor.src.content.contracts.EventsColumns;
import com.valvilor.src.content.contracts.EventsSubscribersColumns;
import com.valvilor.src.content.contracts.ImagesColumns;
import com.valvilor.src.content.contracts.ValvilorListsColumns;
import com.valvilor.src.content.contracts.ListsSubscribersColumns;
import com.valvilor.src.content.contracts.PlacesColumns;
import com.valvilor.src.content.contracts.RemindersColumns;
import com.valvilor.src.content.contracts.SubscribersColumns;
import com.valvilor.src.utils.Logger;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;

/**
 * Queries, updates and deletes take their handle from the helper at call time, while every insert
 * helper and clearAllData use the database field directly.
 */
public class ValvilorProvider extends ContentProvider {
    private static final String TAG = ValvilorProvider.class.getSimpleName();

    /**
     * Writable handle opened once in onCreate and stays null if opening failed. bulkInsert and
     * applyBatch check it for null before starting a transaction, and all insert helpers use it
     * without checking.
     */
    private SQLiteDatabase database;
    /**
     * Created in onCreate and used for the handles taken inside query, update and delete, and for
     * clearing every table in clearAllData.
     */
    private DataBaseHelper databaseHelper;

    private static final Uri INSERTAION_FAILURE_URI = Uri.parse("INSERTAION_FAILURE_URI");
    /**
     * Path segment registered under the CLEAR_ALL matcher code, so a delete on authority plus
     * "/Clear_all" empties the database instead of deleting rows from one table.
     */
    public static final String CLEAR_ALL = "Clear_all";

    /**
     * The ordinal of each constant doubles as its UriMatcher code, and getUrlType turns a code
     * back into a constant with values()[code]. Both sides read the ordinal at run time, so adding
     * or reordering constants keeps them in step. The matcher can only return constants that
     * initUriMatcher registers.
     */
    enum UrlType {
        REMINDERS,
        REMINDERS_ID,
        EVENTS,
        EVENTS_USER,
        EVENT_BY_EVENT_ID,
        EVENTS_ID_COMMENTS,
        EVENTS_ID_LATEST_COMMENTS,
        EVENTS_ID_SUBCRIBERS,
        EVENTS_SUBSCRIBERS,

        EVENTS_SUBSCRIBERS_ID,

        COMMENTS,
        COMMENT_BY_COMMENT_ID,

        IMAGES,
        IMAGE_BY_IMAGE_ID,

        PLACES,
        PLACE_BY_PLACE_ID,

        LISTS,
        LIST_BY_LIST_ID,
        LISTS_ID_SUBCRIBERS,
        LISTS_SUBSCRIBERS,

        LIST_SUBSCRIBER_BY_LIST_ID_SUBSCRIBER_ID,

        ANNOUNCEMENTS,
        ANNOUNCEMENT_ID_BY_ID,
        ANNOUNCEMENTS_BY_ANNOUNCEMENT_ID,
        ANNOUNCEMENT_ID,

        SUBSCRIBERS,
        SUBSCRIBERS_ID_BY_ID,

        CLEAR_ALL
    }

    /**
     * Null until attachInfo finishes, so getUrlType and every operation that calls it need
     * attachInfo to have run first.
     */
    private UriMatcher sURIMatcher;

    /**
     * The framework calls this once when the provider is attached. The package name comes from the
     * application context, so all builds of the app share this class while each gets its own
     * authority.
     */
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // super.attachInfo runs onCreate before it returns. The database is therefore opened
        // before initUriMatcher builds the matcher, and sURIMatcher is still null inside
        // onCreate.
        super.attachInfo(context, info);
        String packageName = context.getApplicationContext().getPackageName();

        // The authority is derived from the package name of the running application.
        initUriMatcher(packageName);
    }

    /**
     * Registers every supported path under one authority. Exact-text paths such as
     * "events_by_event_id" match only that literal segment, and the id they suggest must come in
     * the caller's selection, since no id is read from these URIs.
     */
    private void initUriMatcher(String packageName) {
        // Example: for package "com.example.app" the authority becomes
        // "com.example.app.content.ValvilorProvider", so callers must build URIs with that same
        // prefix.
        String authority = packageName + ".content.ValvilorProvider";

        // NO_MATCH (-1) is what match returns for an unregistered URI, which getUrlType turns into
        // an IllegalArgumentException.
        sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sURIMatcher.addURI(authority, "reminders", UrlType.REMINDERS.ordinal());
        // "#" matches a single numeric segment, so "reminders/12" matches while "reminders/abc"
        // and "reminders/12/x" do not.
        sURIMatcher.addURI(authority, "reminders/#", UrlType.REMINDERS_ID.ordinal());

        sURIMatcher.addURI(authority, "events", UrlType.EVENTS.ordinal());
        sURIMatcher.addURI(authority, "events_by_event_id", UrlType.EVENT_BY_EVENT_ID.ordinal());

        sURIMatcher.addURI(authority, "events_User", UrlType.EVENTS_USER.ordinal());
        // The event id sits in the middle segment, so for "events/42/comments" the path segments
        // are events, 42 and comments, and query reads the id with getPathSegments().get(1).
        sURIMatcher.addURI(authority, "events/#/comments", UrlType.EVENTS_ID_COMMENTS.ordinal());
        sURIMatcher.addURI(authority, "events/#/Latest_Comments", UrlType.EVENTS_ID_LATEST_COMMENTS.ordinal());
        sURIMatcher.addURI(authority, "events/#/subscribers", UrlType.EVENTS_ID_SUBCRIBERS.ordinal());
        sURIMatcher.addURI(authority, "events_subscribers", UrlType.EVENTS_SUBSCRIBERS.ordinal());

        sURIMatcher.addURI(authority, "events_subscribers_by_event_id_subscriber_id", UrlType.EVENTS_SUBSCRIBERS_ID.ordinal());

        sURIMatcher.addURI(authority, "comments", UrlType.COMMENTS.ordinal());
        sURIMatcher.addURI(authority, "comments_by_comment_id", UrlType.COMMENT_BY_COMMENT_ID.ordinal());

        sURIMatcher.addURI(authority, "images", UrlType.IMAGES.ordinal());
        sURIMatcher.addURI(authority, "images_by_image_id", UrlType.IMAGE_BY_IMAGE_ID.ordinal());

        sURIMatcher.addURI(authority, "places", UrlType.PLACES.ordinal());
        sURIMatcher.addURI(authority, "places_by_place_id", UrlType.PLACE_BY_PLACE_ID.ordinal());

        sURIMatcher.addURI(authority, "valvilor_lists", UrlType.LISTS.ordinal());
        sURIMatcher.addURI(authority, "valvilor_lists_by_list_id", UrlType.LIST_BY_LIST_ID.ordinal());

        sURIMatcher.addURI(authority, "subscribers", UrlType.SUBSCRIBERS.ordinal());
        sURIMatcher.addURI(authority, "subscribers_by_subscriber_id", UrlType.SUBSCRIBERS_ID_BY_ID.ordinal());

        sURIMatcher.addURI(authority, "announcements", UrlType.ANNOUNCEMENTS.ordinal());
        sURIMatcher.addURI(authority, "announcements_by_announcement_id", UrlType.ANNOUNCEMENTS_BY_ANNOUNCEMENT_ID.ordinal());

        sURIMatcher.addURI(authority, "lists_subscribers", UrlType.LISTS_SUBSCRIBERS.ordinal());

        sURIMatcher.addURI(authority, "lists_subscribers_by_event_id_subscriber_id", UrlType.LIST_SUBSCRIBER_BY_LIST_ID_SUBSCRIBER_ID.ordinal());

        // Only delete handles this code. Every other operation that receives it throws
        // IllegalArgumentException from its default case.
        sURIMatcher.addURI(authority, CLEAR_ALL, UrlType.CLEAR_ALL.ordinal());
    }

    /**
     * Runs inside super.attachInfo, before the matcher exists. A failed open is logged instead of
     * thrown, so the provider still starts, with the database field left null.
     */
    @Override
    public boolean onCreate() {
        databaseHelper = new DataBaseHelper(getContext());

        try {
            database = databaseHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            Logger.e(TAG, "Unable to open database for writing: " + ex.getMessage());
        }

        // Returns true only when a writable handle was obtained.
        return database == null ? false : true;
    }

    /**
     * @param uri           The full URI to query.
     * @param projection    The list of columns to put into the cursor. If null, all columns are included.
     * @param selection     A selection criteria to apply when filtering rows. If null, then all rows are included.
     * @param selectionArgs You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection. The values will be bound as Strings.
     * @param sortOrder     How the rows in the cursor should be sorted. If null then the provider is free to define the sort order.
     */

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        // The builder collects the table or join and any where clause from the URI. When query
        // runs, it combines that clause with the caller's selection using AND.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // groupBy is never set, and an empty limit string adds no LIMIT clause. Only the
        // latest-comments case sets a limit.
        String groupBy = null;
        String limitStr = "";

        final UrlType urlType = getUrlType(uri);
        switch (urlType) {
            case REMINDERS:
                qb.setTables("reminders");
                break;

            // The numeric last segment narrows the result to one reminder in addition to any
            // caller selection, so "reminders/7" with selection "done=1" returns row 7 only if it
            // is done.
            case REMINDERS_ID:
                qb.setTables("reminders");
                // id is the second element in the URI
                qb.appendWhere("_id=" + uri.getLastPathSegment());

                break;

            case EVENTS_USER:
                // Each event row is joined with its place, and the left join keeps events that
                // have no place. The fixed clause limits results to events whose is_attending is
                // 1.
                qb.setTables("events LEFT OUTER JOIN places ON events.place_id=places._id");
                qb.appendWhere("events.is_attending=1");
                break;

            case EVENTS_ID_COMMENTS:
                // Each comment row is joined with its author's subscriber row and that
                // subscriber's image. Left joins keep comments whose author or image is not stored
                // locally.
                qb.setTables("comments LEFT OUTER JOIN subscribers ON comments.subscriber_id=subscribers._id" +
                        " LEFT OUTER JOIN images ON subscribers.image_id=images._id");

                // The middle segment is matched by "#", so only digits reach this concatenated
                // where clause.
                qb.appendWhere("comments.event_id=" + uri.getPathSegments().get(1));
                break;

            case EVENTS_ID_LATEST_COMMENTS:
                qb.setTables("comments LEFT OUTER JOIN subscribers ON comments.subscriber_id=subscribers._id" +
                        " LEFT OUTER JOIN images ON subscribers.image_id=images._id");

                qb.appendWhere("comments.event_id=" + uri.getPathSegments().get(1));

                // Overrides whatever sort order the caller passed, so the result is always the
                // four comments with the newest update_at, newest first.
                sortOrder = "comments.update_at DESC";
                limitStr = "4";

                break;

            case EVENTS_ID_SUBCRIBERS:
                qb.setTables("subscribers LEFT OUTER JOIN events_subscribers ON subscribers._id=events_subscribers.subscriber_id" +
                        " LEFT OUTER JOIN images ON subscribers.image_id=images._id");

                // The join starts from subscribers, but this clause keeps only rows whose link row
                // has the given event id, so subscribers without a link for that event are
                // dropped.
                qb.appendWhere("events_subscribers.event_id=" + uri.getPathSegments().get(1));
                break;

            case LISTS_ID_SUBCRIBERS:
                qb.setTables("subscribers LEFT OUTER JOIN events_subscribers ON subscribers._id=lists_subscribers.subscriber_id" +
                        " LEFT OUTER JOIN images ON subscribers.image_id=images._id");

                qb.appendWhere("lists_subscribers.list_id=" + uri.getPathSegments().get(1));
                break;

            // No where clause is added here, so which event comes back depends entirely on the
            // caller's selection. List, place and image columns are attached by left joins.
            case EVENT_BY_EVENT_ID:
                qb.setTables("events LEFT OUTER JOIN valvilor_lists ON events.list_id=valvilor_lists._id" +
                        " LEFT OUTER JOIN places ON events.place_id=places._id" +
                        " LEFT OUTER JOIN images ON events.image_id=images._id"
                );
                break;

            case ANNOUNCEMENTS_BY_ANNOUNCEMENT_ID:
                qb.setTables("announcements");
                break;

            case ANNOUNCEMENTS:
                qb.setTables("announcements");
                break;

            case COMMENT_BY_COMMENT_ID:
                qb.setTables("comments");
                break;

            case EVENTS_SUBSCRIBERS_ID:
                qb.setTables("events_subscribers");
                break;

            case IMAGE_BY_IMAGE_ID:
                qb.setTables("images");
                break;

            case LIST_BY_LIST_ID:
                qb.setTables("valvilor_lists");
                break;

            case LIST_SUBSCRIBER_BY_LIST_ID_SUBSCRIBER_ID:
                qb.setTables("lists_subscribers");
                break;

            case LISTS:
                qb.setTables("valvilor_lists");
                break;

            case PLACE_BY_PLACE_ID:
                qb.setTables("places");
                break;

            case SUBSCRIBERS_ID_BY_ID:
                qb.setTables("subscribers");
                break;

            // Types that the matcher knows but query does not serve, such as plain events, images
            // or comments, end up here.
            default:
                throw new IllegalArgumentException("Unknown URI");
        }

        // Taken from the helper on each call rather than from the database field, so queries do
        // not depend on onCreate having opened the writable handle.
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        // Column names that appear in more than one joined table need a table prefix in the
        // caller's projection and selection, or SQLite rejects them as ambiguous.
        Cursor c = qb.query(sqLiteDatabase, projection, selection,
                selectionArgs, groupBy, null, sortOrder, limitStr);

        // Registers the cursor for change notifications on the queried URI, so a notifyChange on
        // that URI or one of its ancestors from update, delete or an insert helper lets observers
        // reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Only reminder URIs have a MIME type. Every other matched type returns null, and an unmatched
     * URI throws from getUrlType.
     */
    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (getUrlType(uri)) {
            case REMINDERS:
                return RemindersColumns.CONTENT_TYPE;
            case REMINDERS_ID:
                return RemindersColumns.CONTENT_ITEMTYPE;
            default:
                return type;
        }
    }

    /**
     * Returns a URI to the stored row: a new row, or the existing one when a duplicate id is
     * found. It returns null when nothing was inserted.
     */
    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        Uri resultUri = null;
        // A null argument becomes an empty set, which the helpers insert as a row with only _id
        // filled.
        if (initialValues == null)
            initialValues = new ContentValues();

        // An unknown URI and SQLite errors are both logged and reported as a null result instead
        // of reaching the caller.
        try {
            final UrlType urlType = getUrlType(url);
            resultUri = insertContentValues(url, urlType, initialValues);
        } catch (SQLiteException e) {
            Logger.d(TAG, e.toString());
            resultUri = null;
        } catch (IllegalArgumentException e) {
            Logger.d(TAG, e.toString());
            resultUri = null;
        }
        return resultUri;
    }

    /**
     * Synchronized so that two bulk loads cannot interleave their transactions on the shared
     * handle.
     */
    @Override
    public synchronized int bulkInsert(Uri url, ContentValues[] valuesBulk) {
        int rowInserted = 0;
        // -1 tells the caller that no database is open, which is different from 0 for a
        // rolled-back batch.
        if (database == null) {
            rowInserted = -1;
        } else {
            try {
                // One transaction for the whole array makes large loads faster and makes them
                // all-or-nothing.
                database.beginTransaction();
                final UrlType urlType = getUrlType(url);
                // Each entry goes through the same insert helpers as single inserts, so duplicate
                // ids resolve to existing rows instead of new ones.
                for (int i = 0; i < valuesBulk.length; i++) {
                    ContentValues initialValues = valuesBulk[i];
                    if (initialValues == null)
                        initialValues = new ContentValues();

                    insertContentValues(url, urlType, initialValues);
                    // Counts entries processed, not rows added. For three entries where one
                    // event_id already exists, two rows are written and 3 is returned.
                    rowInserted++;
                }
                // Reached only when every entry ran without an exception, and only then does
                // endTransaction commit.
                database.setTransactionSuccessful();

            } catch (SQLiteException e) {
                Logger.d(TAG, e.toString());
                // An error in any entry rolls back every entry, so the count is reset to 0 to
                // match the database.
                rowInserted = 0;

            } catch (IllegalArgumentException e) {
                Logger.d(TAG, e.toString());
                rowInserted = 0;
            } finally {
                // Runs on success and on failure. Without setTransactionSuccessful it rolls back,
                // and it always releases the transaction so the handle can be used again.
                database.endTransaction();
            }
        }

        return rowInserted;
    }

    /**
     * Returns null without running anything when no database is open.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        if (database == null) {
            return null;

        } else {
            // Every operation in the batch runs inside this one transaction, so inserts, updates
            // and deletes either all commit or all roll back.
            database.beginTransaction();
            try {
                // The base class applies each operation through this provider's own insert, update
                // and delete methods, so they all share the open transaction on the same handle.
                final  ContentProviderResult[] result = super.applyBatch(operations);
                database.setTransactionSuccessful();
                return result;

            } finally {
                // An exception thrown by an operation skips setTransactionSuccessful, so this call
                // rolls back and the exception reaches the caller.
                database.endTransaction();
            }
        }
    }

    /**
     * Shared by insert and bulkInsert, which catch its exceptions. Insertion is offered only for
     * the list-level types below, each mapped to the helper that owns that table's duplicate
     * check.
     */
    private Uri insertContentValues(Uri url, UrlType urlType, ContentValues initialValues) {
        Uri resultUri = null;
        switch (urlType) {
            case REMINDERS:
                resultUri = insertReminder(url, initialValues);
                break;

            // Event rows are inserted through the events_User URI, while updates to them go
            // through plain events.
            case EVENTS_USER:
                resultUri = insertEvent(url, initialValues);
                break;

            case ANNOUNCEMENTS:
                resultUri = insertAnnouncement(url, initialValues);
                break;


            case LISTS:
                resultUri = insertList(url, initialValues);
                break;

            case IMAGES:
                resultUri = insertImage(url, initialValues);
                break;

            case PLACES:
                resultUri = insertPlace(url, initialValues);
                break;

            case COMMENTS:
                resultUri = insertComment(url, initialValues);
                break;

            case SUBSCRIBERS:
                resultUri = insertSubscriber(url, initialValues);
                break;

            case EVENTS_SUBSCRIBERS:
                resultUri = insertEventSubscriber(url, initialValues);
                break;

            case LISTS_SUBSCRIBERS:
                resultUri = insertListSubscriber(url, initialValues);
                break;

            default:
                // If the URI doesn't match any of the known patterns, throw an exception.
                throw new IllegalArgumentException("Unknown url " + url);
        }

        return resultUri;
    }

    /**
     * Returns the number of rows removed. It is 0 for CLEAR_ALL, because that path does not report
     * a count.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int rowsDeleted = 0;

        SQLiteDatabase sqlDB = databaseHelper.getWritableDatabase();

        switch (getUrlType(uri)) {
            case REMINDERS_ID:
                String id = uri.getLastPathSegment();
                // With no extra selection, the id alone forms the clause and any stray whereArgs
                // are dropped because nothing would bind them. Otherwise the id is prefixed, so
                // "reminders/5" with where "done=1" becomes "_id=5 and done=1", and whereArgs
                // still bind to the caller's placeholders.
                if (TextUtils.isEmpty(where)) { // no additional selection
                    where = "_id=" + id;
                    whereArgs = null;
                } else {
                    where = "_id=" + id + " and " + where;
                }

                // The instrumented call is used whenever the handle is a SQLiteDatabase. The plain
                // delete call is the other branch of the same test.
                if (!(sqlDB instanceof SQLiteDatabase)) {
                    rowsDeleted = sqlDB.delete("reminders", where, whereArgs);
                } else {
                    rowsDeleted = SQLiteInstrumentation.delete(sqlDB, "reminders", where, whereArgs);
                }

                break;

            case REMINDERS:

                if (!(sqlDB instanceof SQLiteDatabase)) {
                    rowsDeleted = sqlDB.delete("reminders", where, whereArgs);
                } else {
                    rowsDeleted = SQLiteInstrumentation.delete(sqlDB, "reminders", where, whereArgs);
                }

                break;

            // The URI carries no id, so which announcements are removed depends on the caller's
            // where clause, and a null clause removes them all.
            case ANNOUNCEMENTS_BY_ANNOUNCEMENT_ID:
                if (!(sqlDB instanceof SQLiteDatabase)) {
                    rowsDeleted = sqlDB.delete("announcements", where, whereArgs);
                } else {
                    rowsDeleted = SQLiteInstrumentation.delete(sqlDB, "announcements", where, whereArgs);
                }
                break;

            // Delegates to the helper with the stored handle, not the one taken at the start of
            // this method.
            case CLEAR_ALL:
                clearAllData();
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Sent after every handled case, even when no row changed, so cursors registered on this
        // URI or its ancestors reload.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    /**
     * Returns the number of rows changed and notifies observers of the URI afterwards. Apart from
     * the single-reminder case, which table is touched depends only on the URI, and which rows
     * change depends only on the caller's selection.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdated = 0;
        SQLiteDatabase sqlDB = databaseHelper.getWritableDatabase();
        switch (getUrlType(uri)) {
            case REMINDERS:
                if (!(sqlDB instanceof SQLiteDatabase)) {
                    rowsUpdated = sqlDB.update("reminders", values, selection, selectionArgs);
                } else {
                    rowsUpdated = SQLiteInstrumentation.update(sqlDB, "reminders", values, selection, selectionArgs);
                }
                break;
            case REMINDERS_ID:
                String id = uri.getLastPathSegment();
                // Same id-prefixing rule as delete: "_id=5" alone, or "_id=5 and " followed by the
                // caller's selection, with selectionArgs kept only in the second form.
                if (TextUtils.isEmpty(selection)) {
                    if (!(sqlDB instanceof SQLiteDatabase)) {
                        rowsUpdated = sqlDB.update("reminders", values,
                                "_id=" + id, null);
                    } else {
                        rowsUpdated = SQLiteInstrumentation.update(sqlDB, "reminders", values,
                                "_id=" + id, null);
                    }

                } else {
                    if (!(sqlDB instanceof SQLiteDatabase)) {
                        rowsUpdated = sqlDB.update("reminders", values,
                                "_id=" + id + " and " + selection, selectionArgs);
                    } else {
                        rowsUpdated = SQLiteInstrumentation.update(sqlDB, "reminders", values,
                                "_id=" + id + " and " + selection, selectionArgs);
                    }
                }
                break;

            case ANNOUNCEMENTS:
                if (!(sqlDB instanceof SQLiteDatabase)) {
                    rowsUpdated = sqlDB.update("announcements", values, selection, selectionArgs);
                } else {
                    rowsUpdated = SQLiteInstrumentation.update(sqlDB, "announcements", values, selection, selectionArgs);
                }
                break;

            case LISTS:
                if (!(sqlDB instanceof SQLiteDatabase)) {
                    rowsUpdated = sqlDB.update("valvilor_lists", values, selection, selectionArgs);
                } else {
                    rowsUpdated = SQLiteInstrumentation.update(sqlDB, "valvilor_lists", values, selection, selectionArgs);
                }
                break;


            case IMAGES:
                if (!(sqlDB instanceof SQLiteDatabase)) {
                    rowsUpdated = sqlDB.update("images", values, selection, selectionArgs);
                } else {
                    rowsUpdated = SQLiteInstrumentation.update(sqlDB, "images", values, selection, selectionArgs);
                }
                break;

            case PLACES:
                if (!(sqlDB instanceof SQLiteDatabase)) {
                    rowsUpdated = sqlDB.update("places", values, selection, selectionArgs);
                } else {
                    rowsUpdated = SQLiteInstrumentation.update(sqlDB, "places", values, selection, selectionArgs);
                }
                break;

            case COMMENTS:
                if (!(sqlDB instanceof SQLiteDatabase)) {
                    rowsUpdated = sqlDB.update("comments", values, selection, selectionArgs);
                } else {
                    rowsUpdated = SQLiteInstrumentation.update(sqlDB, "comments", values, selection, selectionArgs);
                }
                break;

            case SUBSCRIBERS:
                if (!(sqlDB instanceof SQLiteDatabase)) {
                    rowsUpdated = sqlDB.update("subscribers", values, selection, selectionArgs);
                } else {
                    rowsUpdated = SQLiteInstrumentation.update(sqlDB, "subscribers", values, selection, selectionArgs);
                }
                break;

            case EVENTS_SUBSCRIBERS:
                if (!(sqlDB instanceof SQLiteDatabase)) {
                    rowsUpdated = sqlDB.update("events_subscribers", values, selection, selectionArgs);
                } else {
                    rowsUpdated = SQLiteInstrumentation.update(sqlDB, "events_subscribers", values, selection, selectionArgs);
                }
                break;

            case LISTS_SUBSCRIBERS:
                if (!(sqlDB instanceof SQLiteDatabase)) {
                    rowsUpdated = sqlDB.update("lists_subscribers", values, selection, selectionArgs);
                } else {
                    rowsUpdated = SQLiteInstrumentation.update(sqlDB, "lists_subscribers", values, selection, selectionArgs);
                }
                break;

            // Plain events is accepted for updates, although inserts of events go through
            // events_User.
            case EVENTS:
                if (!(sqlDB instanceof SQLiteDatabase)) {
                    rowsUpdated = sqlDB.update("events", values, selection, selectionArgs);
                } else {
                    rowsUpdated = SQLiteInstrumentation.update(sqlDB, "events", values, selection, selectionArgs);
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return rowsUpdated;
    }

    /**
     * Public so that other app code holding the provider instance can wipe the data directly. It
     * uses the stored handle, which is null if onCreate could not open the database.
     */
    public void clearAllData() {
        databaseHelper.clearAllData(database);
    }

    /**
     * Returns the URI of the existing row when this event_id is already stored. The passed values
     * are then not written, so a repeated insert does not refresh an event.
     */
    private Uri insertEvent(Uri url, ContentValues initialValues) {

        Uri resultUri = null;

        // check if a row with this event_id already exists
        Cursor cursor = null;
        try {
            // Looks up rows with the same server-side event_id. A null projection returns every
            // column of the table.
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("events", null, "event_id=?",
                        new String[]{initialValues.getAsString("event_id")}, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "events", null, "event_id=?",
                        new String[]{initialValues.getAsString("event_id")}, null, null, null);
            }

            // Only the first matching row is used. Its first column supplies the id appended to
            // the events content URI.
            if (cursor != null && cursor.moveToNext()) {
                // Read as an int, while newly inserted ids are long, so an existing row id is
                // assumed to fit in 32 bits.
                int rowId = cursor.getInt(0);
                resultUri = ContentUris.appendId(EventsColumns.CONTENT_URI.buildUpon(), rowId).build();

            } else {

                // Insert the new row, will return the row number if
                // successful.

                long rowId = -1;
                // Passing "_id" as the null-column hack lets an empty value set still insert a
                // row, with _id given as NULL.
                if (!(database instanceof SQLiteDatabase)) {
                    rowId = database.insert("events", "_id",
                            initialValues);
                } else {
                    rowId = SQLiteInstrumentation.insert(database, "events", "_id",
                            initialValues);
                }
                // Return a URI to the newly inserted row on success.
                if (rowId >= 0) {
                    // insert returns -1 on failure, so a URI is built only for a real row id.
                    resultUri = ContentUris.appendId(EventsColumns.CONTENT_URI.buildUpon(), rowId).build();

                    Context currentContext = getContext();

                    ContentResolver resolver = currentContext.getContentResolver();
                    // Observers of the request URI and its descendants are notified only when a
                    // new row was written, not when a duplicate was found.
                    resolver.notifyChange(url, null, true);
                }
            }
        } finally {
            // Closed on every path, including when the insert throws, so the lookup cursor is
            // never left open.
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultUri;
    }


    /**
     * Unlike the other insert helpers, this one never looks for duplicates, so each call adds a
     * new reminder row.
     */
    private Uri insertReminder(Uri url, ContentValues initialValues) {
        Uri resultUri = null;

        // Insert the new row, will return the row number if
        // successful.
        long rowId;
        if (!(database instanceof SQLiteDatabase)) {
            rowId = database.insert("reminders", "_id",
                    initialValues);
        } else {
            rowId = SQLiteInstrumentation.insert(database, "reminders", "_id",
                    initialValues);
        }

        // Return a URI to the newly inserted row on success.
        if (rowId >= 0) {
            resultUri = ContentUris.appendId(RemindersColumns.CONTENT_URI.buildUpon(), rowId).build();

            Context currentContext = getContext();

            ContentResolver resolver = currentContext.getContentResolver();
            // The third argument asks the resolver to also pass the change on to sync adapters.
            resolver.notifyChange(url, null, true);
        }

        return resultUri;

    }

    /**
     * Deduplicates by image_id like the other helpers, but first skips storing an image that has
     * no thumb, square or large URL.
     */
    private Uri insertImage(Uri url, ContentValues initialValues) {
        Uri resultUri = null;

        String thumbUrl = initialValues.getAsString("thumb");
        String squareUrl = initialValues.getAsString("square");
        String largeUrl = initialValues.getAsString("large");

        // without any image url nothing is stored and a fixed uri is returned
        if (TextUtils.isEmpty(thumbUrl) && TextUtils.isEmpty(squareUrl) && TextUtils.isEmpty(largeUrl)) {
            // No row is written. The fixed id 1 is returned so callers always get a non-null image
            // URI, for example to store as a reference in another row.
            resultUri = ContentUris.appendId(ImagesColumns.CONTENT_URI.buildUpon(), 1).build();
            return resultUri;
        }

        // check if a row with this image_id already exists
        Cursor cursor = null;
        try {
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("images", null, "image_id=?",
                        new String[]{initialValues.getAsString("image_id")}, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "images", null, "image_id=?",
                        new String[]{initialValues.getAsString("image_id")}, null, null, null);
            }

            // Takes the first column of the first row found for this image_id as the id returned
            // to the caller.
            if (cursor != null && cursor.moveToNext()) {
                int rowId = cursor.getInt(0);
                resultUri = ContentUris.appendId(ImagesColumns.CONTENT_URI.buildUpon(), rowId).build();

            } else {

                // Insert the new row, will return the row number if
                // successful.

                long rowId = -1;
                if (!(database instanceof SQLiteDatabase)) {
                    rowId = database.insert("images", "_id",
                            initialValues);
                } else {
                    rowId = SQLiteInstrumentation.insert(database, "images", "_id",
                            initialValues);
                }
                // Return a URI to the newly inserted row on success.
                if (rowId >= 0) {
                    resultUri = ContentUris.appendId(ImagesColumns.CONTENT_URI.buildUpon(), rowId).build();
                    Context currentContext = getContext();

                    ContentResolver resolver = currentContext.getContentResolver();
                    resolver.notifyChange(url, null, true);

                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultUri;
    }

    /**
     * Deduplicates places by place_id. A place that is already stored keeps its old values and its
     * own row id is returned.
     */
    private Uri insertPlace(Uri url, ContentValues initialValues) {
        Uri resultUri = null;

        // check if a row with this place_id already exists
        Cursor cursor = null;
        try {
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("places", null, "place_id=?",
                        new String[]{initialValues.getAsString("place_id")}, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "places", null, "place_id=?",
                        new String[]{initialValues.getAsString("place_id")}, null, null, null);
            }

            if (cursor != null && cursor.moveToNext()) {
                int rowId = cursor.getInt(0);
                resultUri = ContentUris.appendId(PlacesColumns.CONTENT_URI.buildUpon(), rowId).build();

            } else {

                // Insert the new row, will return the row number if
                // successful.

                long rowId = -1;
                if (!(database instanceof SQLiteDatabase)) {
                    rowId = database.insert("places", "_id",
                            initialValues);
                } else {
                    rowId = SQLiteInstrumentation.insert(database, "places", "_id",
                            initialValues);
                }
                // Return a URI to the newly inserted row on success.
                if (rowId >= 0) {
                    resultUri = ContentUris.appendId(PlacesColumns.CONTENT_URI.buildUpon(), rowId).build();

                    Context currentContext = getContext();

                    ContentResolver resolver = currentContext.getContentResolver();
                    resolver.notifyChange(url, null, true);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return resultUri;
    }

    /**
     * Deduplicates lists by list_id in the valvilor_lists table, returning the stored row's URI
     * instead of writing again.
     */
    private Uri insertList(Uri url, ContentValues initialValues) {

        Uri resultUri = null;

        // check if a row with this list_id already exists
        Cursor cursor = null;
        try {
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("valvilor_lists", null, "list_id=?",
                        new String[]{initialValues.getAsString("list_id")}, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "valvilor_lists", null, "list_id=?",
                        new String[]{initialValues.getAsString("list_id")}, null, null, null);
            }

            if (cursor != null && cursor.moveToNext()) {
                int rowId = cursor.getInt(0);
                resultUri = ContentUris.appendId(ValvilorListsColumns.CONTENT_URI.buildUpon(), rowId).build();

            } else {

                // Insert the new row, will return the row number if
                // successful.

                long rowId = -1;
                if (!(database instanceof SQLiteDatabase)) {
                    rowId = database.insert("valvilor_lists", "_id",
                            initialValues);
                } else {
                    rowId = SQLiteInstrumentation.insert(database, "valvilor_lists", "_id",
                            initialValues);
                }
                // Return a URI to the newly inserted row on success.
                if (rowId >= 0) {
                    resultUri = ContentUris.appendId(ValvilorListsColumns.CONTENT_URI.buildUpon(), rowId).build();

                    Context currentContext = getContext();

                    ContentResolver resolver = currentContext.getContentResolver();
                    resolver.notifyChange(url, null, true);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultUri;
    }

    /**
     * Deduplicates subscribers by subscriber_id. Only a newly written row triggers a change
     * notification.
     */
    private Uri insertSubscriber(Uri url, ContentValues initialValues) {
        Uri resultUri = null;

        // check if a row with this subscriber_id already exists
        Cursor cursor = null;
        try {
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("subscribers", null, "subscriber_id=?",
                        new String[]{initialValues.getAsString("subscriber_id")}, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "subscribers", null, "subscriber_id=?",
                        new String[]{initialValues.getAsString("subscriber_id")}, null, null, null);
            }

            if (cursor != null && cursor.moveToNext()) {
                int rowId = cursor.getInt(0);
                resultUri = ContentUris.appendId(SubscribersColumns.CONTENT_URI.buildUpon(), rowId).build();

            } else {

                // Insert the new row, will return the row number if
                // successful.

                long rowId = -1;
                if (!(database instanceof SQLiteDatabase)) {
                    rowId = database.insert("subscribers", "_id",
                            initialValues);
                } else {
                    rowId = SQLiteInstrumentation.insert(database, "subscribers", "_id",
                            initialValues);
                }
                // Return a URI to the newly inserted row on success.
                if (rowId >= 0) {
                    resultUri = ContentUris.appendId(SubscribersColumns.CONTENT_URI.buildUpon(), rowId).build();

                    Context currentContext = getContext();

                    ContentResolver resolver = currentContext.getContentResolver();
                    resolver.notifyChange(url, null, true);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultUri;
    }

    /**
     * Deduplicates comments by comment_id, so reloading a page of comments does not duplicate
     * them.
     */
    private Uri insertComment(Uri url, ContentValues initialValues) {
        Uri resultUri = null;

        // check if a row with this comment_id already exists
        Cursor cursor = null;
        try {
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("comments", null, "comment_id=?",
                        new String[]{initialValues.getAsString("comment_id")}, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "comments", null, "comment_id=?",
                        new String[]{initialValues.getAsString("comment_id")}, null, null, null);
            }
            if (cursor != null && cursor.moveToNext()) {
                int rowId = cursor.getInt(0);
                resultUri = ContentUris.appendId(CommentsColumns.CONTENT_URI.buildUpon(), rowId).build();

            } else {

                // Insert the new row, will return the row number if
                // successful.

                long rowId = -1;
                if (!(database instanceof SQLiteDatabase)) {
                    rowId = database.insert("comments", "_id",
                            initialValues);
                } else {
                    rowId = SQLiteInstrumentation.insert(database, "comments", "_id",
                            initialValues);
                }

                // Return a URI to the newly inserted row on success.
                if (rowId >= 0) {
                    resultUri = ContentUris.appendId(CommentsColumns.CONTENT_URI.buildUpon(), rowId).build();

                    Context currentContext = getContext();

                    ContentResolver resolver = currentContext.getContentResolver();
                    resolver.notifyChange(url, null, true);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultUri;
    }

    /**
     * Deduplicates announcements by announcement_id. Changed text for an existing announcement has
     * to go through update.
     */
    private Uri insertAnnouncement(Uri url, ContentValues initialValues) {
        Uri resultUri = null;

        // check if a row with this announcement_id already exists
        Cursor cursor = null;

        try {
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("announcements", null, "announcement_id=?",
                        new String[]{initialValues.getAsString("announcement_id")}, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "announcements", null, "announcement_id=?",
                        new String[]{initialValues.getAsString("announcement_id")}, null, null, null);
            }

            if (cursor != null && cursor.moveToNext()) {
                int rowId = cursor.getInt(0);
                resultUri = ContentUris.appendId(AnnouncementsColumns.CONTENT_URI.buildUpon(), rowId).build();

            } else {
                // Insert the new row, will return the row number if
                // successful.
                long rowId = -1;
                if (!(database instanceof SQLiteDatabase)) {
                    rowId = database.insert("announcements", "_id",
                            initialValues);
                } else {
                    rowId = SQLiteInstrumentation.insert(database, "announcements", "_id",
                            initialValues);
                }
                // Return a URI to the newly inserted row on success.
                if (rowId >= 0) {
                    resultUri = ContentUris.appendId(AnnouncementsColumns.CONTENT_URI.buildUpon(), rowId).build();

                    Context currentContext = getContext();

                    ContentResolver resolver = currentContext.getContentResolver();
                    resolver.notifyChange(url, null, true);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultUri;
    }

    /**
     * A link row is unique by the pair of event and subscriber ids, so the same subscriber can be
     * linked to many events, but only once to each.
     */
    private Uri insertEventSubscriber(Uri url, ContentValues initialValues) {
        Uri resultUri = null;
        Cursor cursor = null;
        try {
            if (!(database instanceof SQLiteDatabase)) {
                // Both ids come from the values being inserted and are bound in the order of the
                // placeholders, event first and then subscriber.
                cursor = database.query("events_subscribers", null, "event_id=? and subscriber_id=?",
                        new String[]{initialValues.getAsString("event_id"), initialValues.getAsString("subscriber_id")}, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "events_subscribers", null, "event_id=? and subscriber_id=?",
                        new String[]{initialValues.getAsString("event_id"), initialValues.getAsString("subscriber_id")}, null, null, null);
            }

            if (cursor != null && cursor.moveToNext()) {
                int rowId = cursor.getInt(0);
                resultUri = ContentUris.appendId(EventsSubscribersColumns.CONTENT_URI.buildUpon(), rowId).build();

            } else {
                long rowId = -1;
                if (!(database instanceof SQLiteDatabase)) {
                    rowId = database.insert("events_subscribers", "_id",
                            initialValues);
                } else {
                    rowId = SQLiteInstrumentation.insert(database, "events_subscribers", "_id",
                            initialValues);
                }
                // Return a URI to the newly inserted row on success.
                if (rowId >= 0) {
                    resultUri = ContentUris.appendId(EventsSubscribersColumns.CONTENT_URI.buildUpon(), rowId).build();

                    Context currentContext = getContext();

                    ContentResolver resolver = currentContext.getContentResolver();
                    resolver.notifyChange(url, null, true);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultUri;
    }

    /**
     * Same pairing rule as event subscribers, keyed on list_id and subscriber_id in the
     * lists_subscribers table.
     */
    private Uri insertListSubscriber(Uri url, ContentValues initialValues) {
        Uri resultUri = null;

        Cursor cursor = null;
        try {
            if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("lists_subscribers", null, "list_id=? and subscriber_id=?",
                        new String[]{initialValues.getAsString("list_id"), initialValues.getAsString("subscriber_id")}, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(database, "lists_subscribers", null, "list_id=? and subscriber_id=?",
                        new String[]{initialValues.getAsString("list_id"), initialValues.getAsString("subscriber_id")}, null, null, null);
            }

            if (cursor != null && cursor.moveToNext()) {
                int rowId = cursor.getInt(0);
                resultUri = ContentUris.appendId(ListsSubscribersColumns.CONTENT_URI.buildUpon(), rowId).build();

            } else {
                long rowId = -1;
                if (!(database instanceof SQLiteDatabase)) {
                    rowId = database.insert("lists_subscribers", "_id",
                            initialValues);
                } else {
                    rowId = SQLiteInstrumentation.insert(database, "lists_subscribers", "_id",
                            initialValues);
                }

                // Return a URI to the newly inserted row on success.
                if (rowId >= 0) {
                    resultUri = ContentUris.appendId(ListsSubscribersColumns.CONTENT_URI.buildUpon(), rowId).build();

                    Context currentContext = getContext();

                    ContentResolver resolver = currentContext.getContentResolver();
                    resolver.notifyChange(url, null, true);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultUri;
    }

    /**
     * Shared entry point for every operation, so any URI outside the registered patterns fails
     * with the same exception before any table is touched.
     */
    private UrlType getUrlType(Uri url) {
        int code = sURIMatcher.match(url);
        // Negative covers NO_MATCH. Every registered code is an ordinal, so it is at least 0.
        if (code < 0) {
            throw new IllegalArgumentException("Unknown URI: " + url);
        }
        // Reverses the ordinal used as the code, so the constant returned is the one registered
        // for this path.
        return UrlType.values()[code];
    }

}
