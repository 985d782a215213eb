/*
 * Serves two SQLite tables, user and Download, through content URIs under the authority klinedb,
 * each reachable as a whole or by row id. A static UriMatcher turns paths into codes 1, 2, 5 and
 * 6, and query, getType, insert, delete and update each switch on that code to pick the table and,
 * for id paths, add an _id condition. Schema creation and migration run through
 * BaseContentProvider's helper callbacks: createTables builds both tables, and upgradeTables steps
 * one version at a time. Writes call notifyChange on the content resolver, so cursors registered
 * by query are told of changes.
 */
package com.teldelia.app.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.teldelia.app.db.uri.DownloadUri;
import com.teldelia.app.db.uri.UserUri;

public class KlineProvider extends BaseContentProvider {

    /**
     * Paths that are not registered match as NO_MATCH (-1), which each method's default branch
     * turns into an IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Codes 1 and 5 are whole-table paths, and 2 and 6 are single-row paths where # matches a
        // number that ContentUris.parseId later reads back.
        uriMatcher.addURI("klinedb", "downloads", 1);
        uriMatcher.addURI("klinedb", "downloads/#", 2);
        uriMatcher.addURI("klinedb", "user", 5);
        uriMatcher.addURI("klinedb", "user/#", 6);
    }

    @Override
    @Deprecated
    protected String getDatabaseFileName() {
        return "kline.db";
    }

    @Override
    protected int getDatabaseVersion() {
        // Raising this makes SQLiteOpenHelper call upgradeTables with the stored and new versions
        // on the next open.
        return 1;
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // Apart from _id, every user column is TEXT; IF NOT EXISTS lets this run against a file
        // that already has the table without failing.
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append("user")
                .append(" (_id INTEGER PRIMARY KEY,")
                .append("uid").append(" TEXT,")
                .append("nickname").append(" TEXT,")
                .append("picture").append(" TEXT,")
                .append("coin").append(" TEXT,")
                .append("lvl").append(" TEXT,")
                .append("lvl_name").append(" TEXT,")
                .append("exp_up_need").append(" TEXT,")
                .append("exp_current").append(" TEXT,")
                .append("ext1").append(" TEXT,")
                .append("ext2").append(" TEXT,")
                .append("ext3").append(" TEXT);");
        db.execSQL(builder.toString());
        // Clears the builder so the second statement does not carry the first one's text.
        builder.setLength(0);
        // Download keeps its sizes, flags, state, class id and timestamps as INTEGER and the rest
        // as TEXT.
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append("Download").append(" (_id INTEGER PRIMARY KEY,")
                .append("key").append(" TEXT,")
                .append("filePath").append(" TEXT,")
                .append("fileName").append(" TEXT,")
                .append("fileSize").append(" INTEGER,")
                .append("haveRead").append(" INTEGER,")
                .append("mimeType").append(" TEXT,")
                .append("state").append(" INTEGER,")
                .append("classid").append(" INTEGER,")
                .append("ext1").append(" TEXT,")
                .append("ext2").append(" TEXT,")
                .append("ext3").append(" TEXT,")
                .append("ext4").append(" TEXT,")
                .append("ext5").append(" TEXT,")
                .append("create_at").append(" INTEGER,")
                .append("modified_at").append(" INTEGER);");
        db.execSQL(builder.toString());
    }

    @Override
    protected void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Every version after the stored one is applied in turn; for example, stored 1 and new
            // 3 run upgradeToVersion for 2 and then for 3.
            for (int i = oldVersion + 1; i <= newVersion; i++) {
                upgradeToVersion(db, i);
            }
        } catch (Exception e) {
            // If any step fails, both tables are dropped with all their rows and rebuilt at the
            // current schema; the exception is only printed, so onUpgrade still returns normally.
            dropTables(db);
            createTables(db);
            e.printStackTrace();
        }
    }

    private void dropTables(SQLiteDatabase db) {

        db.execSQL("DROP TABLE IF EXISTS "
                + "user");

        db.execSQL("DROP TABLE IF EXISTS "
                + "Download");
    }

    // Per-version migration steps; none defined yet.
    private void upgradeToVersion(SQLiteDatabase db, int toVersion) {
        switch (toVersion) {

        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        String table;
        String orderBy;
        String whereClause;
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
                table = "Download";
                // Whole-table reads sort by _id when no sortOrder is given, and the caller's
                // selection passes through unchanged.
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                whereClause = selection;
                break;

            case 2:
                table = "Download";
                // The row id is appended to any caller selection. For example, downloads/7 with
                // "state=1" gives "(state=1) AND _id=7".
                whereClause = TextUtils.isEmpty(selection) ? "_id=" + ContentUris.parseId(uri) : "(" + selection
                        + ") AND _id=" + ContentUris.parseId(uri);
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                break;

            case 5:
                table = "user";
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                whereClause = selection;
                break;

            case 6:
                table = "user";
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;
                // This uses the same rule as the Download item case, so user/4 with "uid=?"
                // becomes "(uid=?) AND _id=4".
                whereClause = TextUtils.isEmpty(selection) ? "_id=" + ContentUris.parseId(uri) : "(" + selection
                        + ") AND _id=" + ContentUris.parseId(uri);
                break;

            default:
                // This is reached for NO_MATCH and for any other code that has no branch here.
                throw new IllegalArgumentException("Unknown Uri: " + uri + " matcher" + match);
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(table, projection, whereClause, selectionArgs, null, null, orderBy);
        // The cursor watches the request uri and its descendants, so a cursor from downloads is
        // told when insert notifies downloads/N.
        cursor.setNotificationUri(getContext().getContentResolver(),  uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        // Whole-table paths return dir types, and id paths return item types.
        switch (uriMatcher.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/kugoufmdb.download";
                break;

            case 2:
                type = "vnd.android.cursor.item/kugoufmdb.download";
                break;

            case 5:
                type = "vnd.android.cursor.dir/shdb.usertable";
                break;

            case 6:
                type = "vnd.android.cursor.item/shdb.usertable";
                break;

            default:
                throw new IllegalArgumentException("getType() Unknown Uri : " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = uriMatcher.match(uri);
        Uri returnUri;
        // The values are copied before insert, and a null argument becomes an empty set.
        ContentValues initialValues = values != null ? new ContentValues(values) : new ContentValues();
        SQLiteDatabase database = getWritableDatabase();
        long rowId;
        // Only whole-table paths accept inserts; an id path such as downloads/7 reaches the
        // default branch and throws.
        switch (match) {
            case 1:
                rowId = database.insert("Download", null, initialValues);
                // SQLiteDatabase.insert returns -1 on failure, so only a positive id builds the
                // new row's uri and sends a notification.
                if (rowId > 0) {
                    returnUri = ContentUris.withAppendedId(DownloadUri.DOWNLOADS_URI, rowId);
                    getContext().getContentResolver().notifyChange(returnUri, null);
                    return returnUri;
                }
                break;

            case 5:
                rowId = database.insert("user", null, initialValues);
                if (rowId > 0) {
                    returnUri = ContentUris.withAppendedId(UserUri.USER_URI, rowId);
                    getContext().getContentResolver().notifyChange(returnUri, null);
                    return returnUri;
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown Uri : " + uri + " Matcher : " + match);
        }
        // A failed insert ends here, returning null without any notification.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        int count;
        String extraWhere;
        SQLiteDatabase database = getWritableDatabase();
        switch (match) {
            case 1:
                // A whole-table delete passes the selection straight through, and a null selection
                // removes every row.
                count = database.delete("Download", selection, selectionArgs);
                break;

            case 2:
                // Here the id comes first: downloads/7 with "state=1" gives "_id=7 AND (state=1)".
                // The id is inlined, so selectionArgs bind only the caller's placeholders.
                extraWhere = "_id=" + ContentUris.parseId(uri) + (TextUtils.isEmpty(selection) ? "" : (" AND (" + selection + ")"));
                count = database.delete("Download", extraWhere, selectionArgs);
                break;
            case 5:
                count = database.delete("user", selection, selectionArgs);
                break;
            case 6:
                // As in the Download item case, the id comes first and the caller's selection is
                // wrapped in parentheses after it.
                extraWhere = "_id=" + ContentUris.parseId(uri) + (TextUtils.isEmpty(selection) ? "" : (" AND (" + selection + ")"));
                count = database.delete("user", extraWhere, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unkown Uri :" + uri + " Matcher : " + match);
        }
        // The notification goes to the request uri even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        int count;
        String extraWhere;
        SQLiteDatabase database = getWritableDatabase();
        // The values are copied as in insert, and a null argument becomes an empty set.
        ContentValues contentValues = values != null ? new ContentValues(values) : new ContentValues();

        switch (match) {
            case 1:
                count = database.update("Download", contentValues, selection, selectionArgs);
                break;

            case 2:
                // The item path builds the same id-first clause as delete, so downloads/7 with
                // "state=?" updates only row 7, and only if its state matches.
                extraWhere = "_id=" + ContentUris.parseId(uri) + (TextUtils.isEmpty(selection) ? "" : (" AND (" + selection + ")"));
                count = database.update("Download", contentValues, extraWhere, selectionArgs);
                break;

            case 5:
                count = database.update("user", contentValues, selection, selectionArgs);
                break;

            case 6:
                extraWhere = "_id=" + ContentUris.parseId(uri) + (TextUtils.isEmpty(selection) ? "" : (" AND (" + selection + ")"));
                count = database.update("user", contentValues, extraWhere, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown Uri : " + uri + " Matcher : " + match);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
