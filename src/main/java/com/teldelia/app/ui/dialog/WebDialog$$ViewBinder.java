/*
 * Binds WebDialog's WebView after the base class binder has bound its own fields, and clears it
 * after the base unbind. A layout without the wv id fails in bind.
 */
package com.teldelia.app.ui.dialog;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.teldelia.app.ui.base.BaseDialogFragment$$ViewBinder;
import com.teldelia.kline.R;

public class WebDialog$$ViewBinder<T extends WebDialog> extends BaseDialogFragment$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.wv, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.wv, "field 'mWebView'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.mWebView = null;
  }
}
