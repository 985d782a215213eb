/*
 * Binds WebActivity's web view and title by id after the parent binder has filled the base fields.
 * Taps on the back icon go to onBackClick through a debouncing listener that drops rapid repeat
 * taps.
 */
package com.teldelia.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldelia.app.ui.base.BaseActivity$$ViewBinder;
import com.teldelia.kline.R;

public class WebActivity$$ViewBinder<T extends WebActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.wv, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.wv, "field 'mWebView'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.back_iv, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
    }

    /**
     * Clears only the two fields; the back icon's listener stays on the view.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.mWebView = null;
        target.mTvTitle = null;
    }
}
