/*
 * ImageGroupLoader, for one, stores an ArrayList of ImageGroup as its task result.
 */
package com.teldelia.app.photo.chooser;

/**
 * Receives the outcome of a CallbackTask: its status, message and result object.
 */
public interface ResultCallback {
	void onResult(boolean status, String message, Object object);
}
