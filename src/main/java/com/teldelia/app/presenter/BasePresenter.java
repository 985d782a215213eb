package com.teldelia.app.presenter;

import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.view.BaseView;

/**
 * The base presenter implementation
 */
public abstract class BasePresenter<T extends HttpResponse, V extends BaseView> {

    /**
     * Null while detached. Callbacks can arrive after detachView, so view calls need an
     * isViewAttached() check.
     */
    private V view;

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    public void setView(V view) {
        this.view = view;
    }

    /**
     * Called when a resource loaded success.
     */
    public abstract void onResult(T result);


    /**
     * Called when presenter destroyed.
     */
    public void onDestroy() {
    }

    /**
     * Detaches the view.
     */
    public void detachView(boolean destroyed) {
        // The destroyed flag is not read, and the view is cleared in both cases.
        this.view = null;
    }

}
