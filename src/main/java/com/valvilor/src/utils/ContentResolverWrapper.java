package com.valvilor.src.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

/**
 * Thin wrapper over the context's ContentResolver. A query that the provider refuses (missing
 * permission, unknown uri or column, database error) yields null instead of throwing, so callers
 * only have to handle a null cursor.
 */
public class ContentResolverWrapper {

    private static final String TAG = ContentResolverWrapper.class.getSimpleName();

    private final ContentResolver contentResolver;

    public ContentResolverWrapper(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Same arguments as {@link ContentResolver#query(Uri, String[], String, String[], String)}.
     * The caller closes the returned cursor.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        try {
            return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SecurityException | IllegalArgumentException | SQLiteException e) {
            Log.w(TAG, "Query on " + uri + " failed: " + e.getMessage());
            return null;
        }
    }
}
