/*
 * Base for SQLite-backed content providers: subclasses supply the database name, version and
 * create and upgrade steps, and a private SQLiteOpenHelper forwards its callbacks to them. The
 * helper is built in onCreate and can be replaced for another database file by switchDatabase.
 * Subclasses reach it through openReadableDatabase and openWritableDatabase.
 */
package com.teldelia.common.db;

import android.content.ContentProvider;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseContentProvider extends ContentProvider {

	private DatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext(), getDatabaseName());
		return true;
	}

	protected abstract String getDatabaseName();

	protected abstract void onCreateDatabase(SQLiteDatabase db);

	protected abstract void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion);

	protected abstract int getDatabaseVersion();

	protected SQLiteDatabase openReadableDatabase() {
		SQLiteDatabase db = null;
		// Returns null instead of throwing when the database cannot be opened, so callers must
		// check for null.
		try {
			db = dbHelper.getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return db;
	}

	protected SQLiteDatabase openWritableDatabase() {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return db;
	}

	public void switchDatabase(String databaseName) {
		// Does nothing when that name is already in use; otherwise the old helper is closed before
		// the new one replaces it, so later open calls use the new file.
		if(dbHelper == null || !dbHelper.getDatabaseName().equals(databaseName)) {
			if(dbHelper != null) {
				dbHelper.close();
			}
			dbHelper = new DatabaseHelper(getContext(), databaseName);
		}
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		private final String databaseName;

		public DatabaseHelper(Context context, String databaseName) {
			// The version is read from the outer provider each time a helper is built.
			super(context, databaseName, null, BaseContentProvider.this.getDatabaseVersion());
			this.databaseName = databaseName;
		}

		@Override
		public String getDatabaseName() {
			return databaseName;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			onCreateDatabase(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onUpgradeDatabase(db, oldVersion, newVersion);
		}

		/**
		 * An empty body replaces SQLiteOpenHelper's default, which throws when the stored version
		 * is newer than the requested one.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
