package com.valvilor.src.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Resolves the local file path behind an image Uri returned by the gallery, a document picker or
 * the camera (file://, content:// of the media store, the storage/downloads document providers
 * or this app's FileProvider).
 */
public class ImageFilePath {

    private static final String TAG = ImageFilePath.class.getSimpleName();

    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";
    private static final String DOWNLOADS_AUTHORITY = "com.android.providers.downloads.documents";
    private static final String MEDIA_AUTHORITY = "com.android.providers.media.documents";
    private static final String GOOGLE_PHOTOS_AUTHORITY = "com.google.android.apps.photos.content";
    private static final String NEW_GOOGLE_PHOTOS_AUTHORITY = "com.google.android.apps.photos.contentprovider";

    /** Folder in the cache dir for images that could only be read as a stream. */
    private static final String COPIES_DIR = "picked_images";

    private ImageFilePath() {
    }

    /**
     * Returns the absolute path of the file behind the uri. Content that has no file path of its
     * own (cloud documents, for example) is copied into the app's cache and the copy's path is
     * returned. Remote http(s) uris are returned unchanged as text. Returns null when nothing can
     * be resolved.
     */
    public static String getPath(final Context context, final Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();

        if (TextUtils.isEmpty(scheme)) {
            // A bare path such as "/storage/emulated/0/DCIM/a.jpg".
            return uri.getPath();
        }
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return uri.toString();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            return null;
        }

        String path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            path = getDocumentPath(context, uri);
        } else if (GOOGLE_PHOTOS_AUTHORITY.equals(uri.getAuthority())) {
            // The last segment of these uris is the original content url.
            path = uri.getLastPathSegment();
        } else if (isOwnFileProviderUri(context, uri)) {
            path = getFileProviderPath(context, uri);
        } else {
            path = getDataColumn(context, uri, null, null);
        }

        if (TextUtils.isEmpty(path) || (path.startsWith("/") && !new File(path).exists())) {
            String copy = copyToCache(context, uri);
            if (copy != null) {
                return copy;
            }
        }
        return path;
    }

    /**
     * Whether the uri comes from the current Google Photos provider, whose items have no local
     * file path and must be read as a stream.
     */
    public static boolean isNewGooglePhotosUri(Uri uri) {
        return uri != null && NEW_GOOGLE_PHOTOS_AUTHORITY.equals(uri.getAuthority());
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String authority = uri.getAuthority();
        String docId = DocumentsContract.getDocumentId(uri);

        if (EXTERNAL_STORAGE_AUTHORITY.equals(authority)) {
            // "primary:DCIM/a.jpg" or "<volume id>:DCIM/a.jpg"
            String[] split = docId.split(":", 2);
            String relative = split.length > 1 ? split[1] : "";
            if ("primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + relative;
            }
            return "/storage/" + split[0] + "/" + relative;
        }

        if (DOWNLOADS_AUTHORITY.equals(authority)) {
            if (docId.startsWith("raw:")) {
                return docId.substring("raw:".length());
            }
            try {
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        if (MEDIA_AUTHORITY.equals(authority)) {
            // "image:42"
            String[] split = docId.split(":", 2);
            if (split.length < 2) {
                return null;
            }
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Files.getContentUri("external");
            }
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }

        return getDataColumn(context, uri, null, null);
    }

    private static boolean isOwnFileProviderUri(Context context, Uri uri) {
        return (context.getPackageName() + ".fileprovider").equals(uri.getAuthority());
    }

    /**
     * Maps a uri of this app's FileProvider back to its file, using the roots of
     * res/xml/file_paths.xml: external_files, files and cache.
     */
    private static String getFileProviderPath(Context context, Uri uri) {
        String encodedPath = uri.getEncodedPath();
        if (encodedPath == null) {
            return null;
        }
        if (encodedPath.startsWith("/")) {
            encodedPath = encodedPath.substring(1);
        }
        int slash = encodedPath.indexOf('/');
        if (slash < 0) {
            return null;
        }
        String root = Uri.decode(encodedPath.substring(0, slash));
        String relative = Uri.decode(encodedPath.substring(slash + 1));

        File base;
        if ("external_files".equals(root)) {
            base = Environment.getExternalStorageDirectory();
        } else if ("files".equals(root)) {
            base = context.getFilesDir();
        } else if ("cache".equals(root)) {
            base = context.getCacheDir();
        } else {
            return null;
        }
        return new File(base, relative).getAbsolutePath();
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "No file path column for " + uri + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String getDisplayName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "No display name for " + uri + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Copies the uri's content into the cache and returns the copy's path, or null when the
     * content cannot be read.
     */
    private static String copyToCache(Context context, Uri uri) {
        String name = getDisplayName(context, uri);
        if (TextUtils.isEmpty(name)) {
            name = "image_" + System.currentTimeMillis() + ".jpg";
        }
        // Keep only the file name part and drop characters that are unsafe in a path.
        name = new File(name).getName().replaceAll("[^A-Za-z0-9._-]", "_");

        // Each copy gets a folder of its own, so the copy keeps the file's name.
        File dir = new File(new File(context.getCacheDir(), COPIES_DIR), String.valueOf(System.currentTimeMillis()));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, name);

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return target.getAbsolutePath();
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Could not copy " + uri + ": " + e.getMessage());
            target.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
