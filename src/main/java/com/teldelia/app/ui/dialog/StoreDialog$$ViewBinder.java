/*
 * Binds StoreDialog's three store item views after the base binder has bound its own views. Each
 * view must be present, and a tap on any of them reaches the same target.onClick through a
 * DebouncingOnClickListener, which suppresses rapid repeated taps. unbind only delegates to the
 * base binder.
 */
package com.teldelia.app.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldelia.app.ui.base.BaseDialogFragment$$ViewBinder;
import com.teldelia.kline.R;

public class StoreDialog$$ViewBinder<T extends StoreDialog> extends BaseDialogFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so the base class's bindings are in place before the store items are bound.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.store_item1, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.store_item2, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.store_item3, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
  }

  @Override public void unbind(final T target) {
    super.unbind(target);
  }
}
