/*
 * Lets several scroll listeners share one ListView. A ScrollDispatcher is created on first use and
 * installed once as the real scroll listener, and every listener given to setOnScrollListener or
 * addScrollListener is handed to it. The setters also keep the last scroll and touch listener so
 * callers can read them back.
 */
package com.teldelia.app.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MultiScrollListView extends ListView {

	private ScrollDispatcher scrollDispatcher;
	private OnScrollListener scrollListener;
	private OnTouchListener touchListener;

	public MultiScrollListView(Context context) {
		super(context);
	}

	public MultiScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		addScrollListener(l);
		scrollListener = l;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
		touchListener = l;
	}

	public OnScrollListener getOnScrollListener() {
		return scrollListener;
	}

	public OnTouchListener getOnTouchListener() {
		return touchListener;
	}

	public void addScrollListener(OnScrollListener l) {
		// The dispatcher is registered through super, not through this class's
		// setOnScrollListener, which would add the dispatcher to itself.
		if(scrollDispatcher == null) {
			scrollDispatcher = new ScrollDispatcher();
			super.setOnScrollListener(scrollDispatcher);
		}
		scrollDispatcher.addScrollListener(l);
	}
}
