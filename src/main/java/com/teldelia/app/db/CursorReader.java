/*
 * Abstract generic base that keeps a Context for subclasses and reads typed values from the
 * cursor's current row by column name; getColumnIndexOrThrow makes an unknown column throw
 * IllegalArgumentException.
 */
package com.teldelia.app.db;

import android.content.Context;
import android.database.Cursor;

public abstract class CursorReader<T> {

    protected Context context;

    public CursorReader(Context context) {
        this.context = context;
    }

    protected int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
    }

    protected long getLong(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
    }

    protected String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

}
