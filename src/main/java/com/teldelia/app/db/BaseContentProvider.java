/*
 * Abstract ContentProvider base that keeps one SQLiteOpenHelper, built in onCreate from the
 * subclass's file name and version. It routes the helper's create and upgrade callbacks to the
 * subclass's createTables and upgradeTables. Subclasses open connections through
 * getReadableDatabase and getWritableDatabase, which print and rethrow open failures. openDatabase
 * can swap the helper to another file, and every later call uses that file.
 */
package com.teldelia.app.db;

import android.content.ContentProvider;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseContentProvider extends ContentProvider {

    /**
     * Shared by both database getters and replaced by openDatabase, so a swap changes which file
     * later queries reach.
     */
    private DbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new DbHelper(getContext(), getDatabaseFileName());
        return true;
    }

    protected abstract String getDatabaseFileName();

    protected abstract int getDatabaseVersion();

    protected abstract void createTables(SQLiteDatabase db);

    protected abstract void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Throws the SQLiteException if the database cannot be opened.
     */
    protected SQLiteDatabase getReadableDatabase() {
        try {
            return dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Throws the SQLiteException if the database cannot be opened.
     */
    protected SQLiteDatabase getWritableDatabase() {
        try {
            return dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void openDatabase(String databaseName) {
        // Asking for the current file returns early, so its open connection is not closed.
        if (dbHelper != null && dbHelper.getDatabaseName().equals(databaseName)) {
            return;
        }
        if (dbHelper != null) dbHelper.close();
        dbHelper = new DbHelper(getContext(), databaseName);
    }

    private class DbHelper extends SQLiteOpenHelper {

        private final String databaseName;

        public DbHelper(Context context, String databaseName) {
            // The subclass version is read when the helper is built, and SQLiteOpenHelper compares
            // it with the stored version on first open to choose between onCreate and onUpgrade.
            super(context, databaseName, null, getDatabaseVersion());
            this.databaseName = databaseName;
        }

        @Override
        public String getDatabaseName() {
            return this.databaseName;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            upgradeTables(db, oldVersion, newVersion);
        }

        /**
         * Left empty, so opening a file whose stored version is higher than getDatabaseVersion
         * keeps its tables as they are instead of failing the open.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
