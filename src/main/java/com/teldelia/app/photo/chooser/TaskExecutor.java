/*
 * Starts any AsyncTask on the parallel pool instead of the default serial executor.
 */
package com.teldelia.app.photo.chooser;

import android.os.AsyncTask;

/**
 * Runs tasks on the shared thread pool, so they do not queue behind other AsyncTasks.
 */
public class TaskExecutor {

	@SuppressWarnings("unchecked")
	public static void execute(AsyncTask task, Object... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
