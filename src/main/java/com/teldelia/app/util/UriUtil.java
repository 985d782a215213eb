/*
 * Resolves a picked image's uri to a filesystem path. A file uri returns its path directly. A
 * documents-picker uri is rewritten into a media-store lookup by id, and any other content uri is
 * queried as it is. Every failure becomes null instead of an exception.
 */
package com.teldelia.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked image's uri into a file path.
 */
public class UriUtil {

    /**
     * The path of a file uri, or the media DATA column of a content uri (a document uri from the
     * documents picker is first turned into its media-store image); null when there is no file.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // No query is needed; the path is the file.
            return uri.getPath();
        }
        String selection = null;
        String[] args = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // media documents are named "image:<id>"
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            // From here on the query goes to external images, filtered by the id taken below.
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Images.Media._ID + "=?";
            // Using the last part also covers an id with no colon. Example: "image:42" splits into
            // ["image", "42"], and 42 is passed as the selection argument.
            args = new String[]{parts[parts.length - 1]};
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
            // An empty result moves to no row and yields null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            // Any exception from the resolver, such as a missing column, is reported as no file.
            return null;
        } finally {
            if (cursor != null) {
                // Closed in finally so the cursor is released on every return path.
                cursor.close();
            }
        }
    }
}
