/*
 * Reads device contacts into a map keyed by raw contact id, each Contact collecting a name, phone
 * numbers and emails. Two queries on the contacts Data table feed it. One lists the raw ids that
 * contacts use as their name source. The other returns name, phone and email rows sorted by raw
 * id. getContactsFromContentProvider merges both in a single pass and relies on that sort to keep
 * each raw id's rows adjacent. Both cursors are closed in the finally block, whatever happens.
 */
package com.valvilor.src.controllers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.valvilor.src.models.api.request.Contact;
import com.valvilor.src.utils.ContentResolverWrapper;

import java.util.HashMap;
import java.util.HashSet;

public class ContactsProvider {

    private Context context;

    public ContactsProvider(Context context) {
        this.context = context;
    }

    public HashMap<Long, Contact> getContactsFromContentProvider() {
        HashMap<Long, Contact> result = new HashMap<>();
        Cursor cursor = getContactsCursor();
        Cursor rawIdsCursor = getRawIdsCursor();
        try {
            // If either query returns null or no rows, the method returns an empty map.
            if (rawIdsCursor != null && cursor != null
                    && rawIdsCursor.moveToFirst() && cursor.moveToFirst()) {
                int rawIdColumnNumber = cursor.getColumnIndex(
                        ContactsContract.Data.RAW_CONTACT_ID);
                int dataColumnNumber = cursor.getColumnIndex(
                        ContactsContract.Data.DATA1);
                int mimeTypeColumnNumber = cursor.getColumnIndex(
                        ContactsContract.Data.MIMETYPE);
                // -1 marks that no raw id has been seen yet, so the first row starts a new group.
                long currentRawId = -1;
                Contact currentContact = null;
                // The ids are gathered into a set because the name-id query yields one row per
                // data row, so the same id repeats. Only raw ids found here produce a Contact.
                HashSet<Long> rawIdsWithName = new HashSet<>();
                do {
                    rawIdsWithName.add(rawIdsCursor.getLong(0));
                } while (rawIdsCursor.moveToNext());
                do {
                    long currentCursorRawId = cursor.getLong(rawIdColumnNumber);
                    // A change of raw id starts a new group. Example: rows for raw ids 7, 7 and 9,
                    // where only 7 is in the set, fill one Contact under key 7 and skip both of
                    // 9's rows.
                    if (currentCursorRawId != currentRawId) {
                        if (!rawIdsWithName.contains(currentCursorRawId)) {
                            // In a do-while loop, continue still evaluates moveToNext, so skipped
                            // rows advance the cursor. currentRawId is left unchanged, so each row
                            // of a skipped id repeats the set lookup.
                            continue;
                        }
                        currentContact = new Contact();
                        result.put(currentCursorRawId, currentContact);
                        currentRawId = currentCursorRawId;
                    }
                    String mimeType = cursor.getString(mimeTypeColumnNumber);
                    String data = cursor.getString(dataColumnNumber);
                    // Rows with empty data are dropped before the MIME type is checked.
                    if (TextUtils.isEmpty(data)) {
                        continue;
                    }

                    // Each kept row is routed by its MIME type; the query's selection means only
                    // these three types arrive.
                    if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                        currentContact.setName(data);

                    } else if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                        currentContact.addPhoneNumber(data);
                    } else if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                        currentContact.addEmail(data);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                try {
                    // A failure while closing is ignored, so the second cursor is still closed and
                    // the map is still returned.
                    cursor.close();
                } catch (SQLiteException ignored) {
                }
            }
            if (rawIdsCursor != null) {
                try {
                    rawIdsCursor.close();
                } catch (SQLiteException ignored) {
                }
            }
        }
        return result;
    }

    private Cursor getRawIdsCursor() {
        ContentResolverWrapper contentResolverWrapper = new ContentResolverWrapper(context);
        String[] currentProjection = new String[]{
                ContactsContract.Data.NAME_RAW_CONTACT_ID
        };
        // Projects only NAME_RAW_CONTACT_ID, which is why the loop above reads it as column 0.
        return contentResolverWrapper.query(
                ContactsContract.Data.CONTENT_URI,
                currentProjection,
                null,
                null,
                ContactsContract.Data.NAME_RAW_CONTACT_ID + " ASC ");
    }

    private Cursor getContactsCursor() {
        ContentResolverWrapper contentResolverWrapper = new ContentResolverWrapper(context);
        String[] currentProjection = new String[]{
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.MIMETYPE
        };
        // Three OR-ed placeholders, filled in order by selection_args, restrict rows to name,
        // phone and email data.
        String selection = ContactsContract.Data.MIMETYPE + " = ?"
                + " or " + ContactsContract.Data.MIMETYPE + " = ?"
                + " or " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] selection_args = new String[]{
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
        };
        // Sorting by RAW_CONTACT_ID is required: the merge loop starts a new Contact whenever the
        // id changes, so unsorted rows would split one contact and drop its earlier entries.
        return contentResolverWrapper.query(
                ContactsContract.Data.CONTENT_URI,
                currentProjection,
                selection,
                selection_args,
                ContactsContract.Data.RAW_CONTACT_ID + " ASC");
    }
}
