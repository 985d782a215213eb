/*
 * ButterKnife binder for BaseDialogFragment. bind looks up the title text view and the close icon
 * inside the root that BaseDialogFragment passes as source, and wires the icon to onCloseClick.
 * unbind later clears the title field.
 */
package com.teldelia.app.ui.base;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldelia.kline.R;

/**
 * Both views are optional: a dialog may cover the frame's title and close icon.
 */
public class BaseDialogFragment$$ViewBinder<T extends BaseDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.dlg_title_tv, null);
    // castView receives null when the layout has no title view, so the field stays null and
    // setTitle only stores the text.
    target.mTitleView = finder.castView(view, R.id.dlg_title_tv, "field 'mTitleView'");
    view = finder.findOptionalView(source, R.id.dlg_close_iv, null);
    // With no close icon no listener is set. The debouncing listener collapses rapid repeated taps
    // into one onCloseClick call.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onCloseClick();
        }
      });
    }
  }

  /**
   * Only the title field is cleared; the close icon keeps its listener.
   */
  @Override public void unbind(T target) {
    target.mTitleView = null;
  }
}
