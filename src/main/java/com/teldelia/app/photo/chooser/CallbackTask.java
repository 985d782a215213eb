/*
 * This AsyncTask base passes its outcome to a ResultCallback once the task finishes. Subclasses
 * fill in message and result, and set cancelled to suppress delivery. The task's Boolean return
 * value becomes the status flag.
 */
package com.teldelia.app.photo.chooser;

import android.os.AsyncTask;

public abstract class CallbackTask extends AsyncTask {

	protected String message = "";
	protected boolean cancelled = false;
	protected Object result = null;

	protected ResultCallback callback = null;

	@Override
	protected void onPostExecute(Object object) {
		// This casts the task's return value, so a subclass's doInBackground must return a
		// Boolean.
		deliverResult((Boolean) object);
	}

	protected void deliverResult(Boolean object) {
		// Nothing is delivered after cancelled is set or while no callback is attached.
		if (!cancelled && null != callback) {
			callback.onResult(object, message, result);
		}
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}
}
