/*
 * Runs on the task's worker thread: one media store query, then a single pass over the cursor that
 * files each path under its folder's group, with the list left in the task's result.
 */
package com.teldelia.app.photo.chooser;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/**
 * Scans the images of the media store and groups their paths by folder, newest first. The
 * result is an ArrayList of ImageGroup.
 */
public class ImageGroupLoader extends CallbackTask {

	private Context context;

	public ImageGroupLoader(Context context, ResultCallback callback) {
		// Keeps the application context, so the task holds no activity while it runs.
		this.context = context.getApplicationContext();
		setCallback(callback);
	}

	@Override
	protected Object doInBackground(Object... params) {
		ArrayList<ImageGroup> groups = new ArrayList<ImageGroup>();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					File parent = path == null ? null : new File(path).getParentFile();
					// Rows with a null path, or a path without a parent folder, are skipped.
					if (parent == null) {
						continue;
					}
					ImageGroup group = new ImageGroup();
					group.setDirName(parent.getName());
					// A fresh group with only the folder name set is the lookup key; indexOf
					// matches it through ImageGroup.equals.
					int index = groups.indexOf(group);
					if (index < 0) {
						groups.add(group);
					} else {
						group = groups.get(index);
					}
					group.addImagePath(path);
				}
			} finally {
				cursor.close();
			}
		}
		// A null cursor still yields an empty list and a TRUE status.
		result = groups;
		return Boolean.TRUE;
	}
}
