/*
 * Base for presenters with no single typed result: onResult takes any HttpResponse and does
 * nothing with it.
 */
package com.teldelia.app.presenter;

import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.view.BaseView;

/**
 * The base presenter implementation
 */
public abstract class SimplePresenter<V extends BaseView> extends BasePresenter<HttpResponse, V> {

    @Override
    public void onResult(HttpResponse result) {

    }
}
