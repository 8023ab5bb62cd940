/*
 * Turns an image Uri into a filesystem path by reading the MediaStore DATA column. There are three
 * variants: one for document Uris and plain Uris, one that queries through a CursorLoader, and one
 * that queries the ContentResolver directly. The first variant passes non-document content Uris on
 * to the direct query. Each method logs any Throwable's message to Crashlytics instead of
 * throwing, returns whatever path it found so far (usually null), and closes its cursor in
 * finally.
 */
package com.welvavo.chessfimee.chesscamera;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class RealPath {
    /**
     * Document Uris are looked up by image _ID in the external images table. The result is null
     * when the document id has the wrong shape or no row matches.
     */
    public static String getPathFromURI_API_19_PLUS(Context context, Uri uri) {
        String filePath = null;
        Cursor cursor = null;
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                String[] splits = documentId.split(":");
                // Only ids with exactly one colon are handled: "x:42" gives the _ID argument "42",
                // and any other shape leaves filePath null.
                if (splits.length == 2) {
                    String id = splits[1];
                    String[] column = {MediaStore.Images.Media.DATA};
                    String selection = MediaStore.Images.Media._ID + "=?";
                    String[] selectionArgs = {id};
                    cursor = context.getContentResolver()
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column,
                                    selection, selectionArgs, null);
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(columnIndex);
                    }
                }
            } else {
                // Non-document content Uris are resolved through the DATA column; other Uris
                // return their path component as is.
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    filePath = getPathFromURI(context, uri);
                } else {
                    filePath = uri.getPath();
                }
            }
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return filePath;
    }

    /**
     * loadInBackground is called directly, so the query runs synchronously on the calling thread.
     * An empty result makes getString throw, which is caught and yields null.
     */
    public static String getPathFromURI_API_11to18(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;
        Cursor cursor = null;
        try {
            CursorLoader cursorLoader = new CursorLoader(context, contentUri, proj, null, null, null);
            cursor = cursorLoader.loadInBackground();
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
            }
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * Does the same DATA lookup as getPathFromURI_API_11to18, but straight through the
     * ContentResolver. A null cursor or an empty result ends up in the catch and returns null.
     */
    public static String getPathFromURI(Context context, Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            res = cursor.getString(column_index);
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return res;
    }
}
