/*
 * Shows text gradually: setTypeText stores the full text, resets typeIndex, clears the view and
 * posts typeRunnable, built with this view, after delayMillis.
 */
package com.teldelia.app.views.text;

import android.content.Context;
import android.util.AttributeSet;

import com.teldelia.app.views.KlineTextView;

public class TypeWriterTextView extends KlineTextView {

	long delayMillis = 500;
	int typeIndex;
	CharSequence typeText;
	volatile boolean cancelled = false;
	private Runnable typeRunnable = new TypeRunnable(this);

	public TypeWriterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The text from the layout becomes the text to type, so the view starts out empty.
		setTypeText(getText());
	}

	public void setTypeText(CharSequence text) {
		this.typeText = text;
		this.typeIndex = 0;
		setText("");
		// Removing the earlier post first keeps only one pending post when text is set again.
		removeCallbacks(typeRunnable);
		postDelayed(typeRunnable, delayMillis);
	}

	public void setDelayMillis(long millis) {
		this.delayMillis = millis;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the pending post so nothing runs for a detached view.
		removeCallbacks(typeRunnable);
	}
}
