/*
 * Base for Rx subscribers that implement only onNext.
 */
package com.teldelia.app.model.subscriber;

import rx.Subscriber;

/**
 * Subscriber for requests whose callers only handle the value; completion and errors are ignored.
 */
public abstract class RequestSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only printed; subclasses override this and call super to react as well.
        e.printStackTrace();
    }
}
