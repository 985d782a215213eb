/*
 * This scroll listener pauses the ImageLoader during touch scrolling or flinging, each as enabled
 * by its flag, and resumes it whenever the list goes idle. It then forwards every scroll event to
 * an optional delegate listener.
 */
package com.teldelia.app.photo.chooser;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public class PauseOnScrollListener implements OnScrollListener {

	private ImageLoader imageLoader;

	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private final OnScrollListener delegate;

	public PauseOnScrollListener(ImageLoader imageLoader,
			boolean pauseOnScroll, boolean pauseOnFling) {
		// This form has no delegate, so events only drive the loader.
		this(imageLoader, pauseOnScroll, pauseOnFling, null);
	}

	public PauseOnScrollListener(ImageLoader imageLoader,
			boolean pauseOnScroll, boolean pauseOnFling, OnScrollListener delegate) {
		this.imageLoader = imageLoader;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		this.delegate = delegate;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// The idle state resumes the loader regardless of the two flags.
			imageLoader.resume();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (pauseOnScroll) {
				imageLoader.pause();
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			if (pauseOnFling) {
				imageLoader.pause();
			}
			break;
		}
		// The delegate receives the event after the loader's state has been changed.
		if (delegate != null) {
			delegate.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (delegate != null) {
			delegate.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}
}
