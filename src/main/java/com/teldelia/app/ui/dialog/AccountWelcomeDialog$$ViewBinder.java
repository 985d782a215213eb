/*
 * Wires the welcome dialog's views on top of the base fragment's bindings: it stores the close
 * view, routes taps on the quick-start and account views to their handler methods, and clears the
 * stored field on unbind.
 */
package com.teldelia.app.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldelia.app.ui.base.BaseDialogFragment$$ViewBinder;
import com.teldelia.kline.R;

public class AccountWelcomeDialog$$ViewBinder<T extends AccountWelcomeDialog> extends BaseDialogFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the layout has no view with the id, so a layout lacking any of
    // these three ids fails at bind time.
    target.mCloseView = finder.findRequiredView(source, R.id.dlg_close_iv, "field 'mCloseView'");
    view = finder.findRequiredView(source, R.id.quick_game_ktv, "method 'onFastStartClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onFastStartClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fight_account_ktv, "method 'onCreateAccountClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onCreateAccountClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mCloseView = null;
  }
}
