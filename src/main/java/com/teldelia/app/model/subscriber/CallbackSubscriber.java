/*
 * RxJava subscriber that reports to a BaseView: completion and errors hide the loading indicator,
 * errors are also shown, and each value goes to the subclass's handleValue. With a null view none
 * of these run, and values are dropped.
 */
package com.teldelia.app.model.subscriber;

import com.teldelia.app.util.DebugUtils;
import com.teldelia.app.view.BaseView;

import rx.Subscriber;

public abstract class CallbackSubscriber<T> extends Subscriber<T> {

	private BaseView callback;

	private boolean notifyCompleted = true;
	private boolean notifyError = true;

	public CallbackSubscriber(BaseView callback) {
		this.callback = callback;
	}

	@Override
	public void onCompleted() {
		if (callback != null && notifyCompleted) {
			callback.hideLoading();
		}
	}

	@Override
	public void onError(Throwable e) {
		// Loading is hidden on every error, even when notifyError is false.
		if (callback != null) {
			callback.hideLoading();
			if (notifyError) {
				callback.showError(e);
			}
		}
	}

	@Override
	public void onNext(T t) {
		if (callback != null) {
			try {
				handleValue(t);
			} catch (Exception ex) {
				// debug builds surface the failure, release builds hand it to the subclass
				if (DebugUtils.isDebug()) {
					// In debug builds the exception is rethrown from onNext, so handleException is
					// skipped.
					throw ex;
				} else {
					handleException(ex);
				}
			}
		}
	}

	public abstract void handleValue(T t);

	/**
	 * Does nothing by default, so release-build failures in handleValue are swallowed unless a
	 * subclass overrides this.
	 */
	public void handleException(Exception e) {
	}
}
