/*
 * Base of every view interface here; showLoading takes a string resource id, as the presenters
 * pass R.string values.
 */
package com.teldelia.app.view;

import android.content.Context;

public interface BaseView {
    Context getViewContext();

    void showError(Throwable e);

    void hideLoading();

    void showLoading(int resId);
}
