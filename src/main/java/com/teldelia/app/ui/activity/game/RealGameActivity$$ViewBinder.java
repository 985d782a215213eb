/*
 * Wires RealGameActivity's views after the base binder has run. It stores the intro text view in
 * mTvIntro and sends taps on the exit and main views to onExitClick and onRealClick. The taps go
 * through DebouncingOnClickListener, which drops a tap that comes right after another one.
 */
package com.teldelia.app.ui.activity.game;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldelia.app.ui.base.BaseActivity$$ViewBinder;
import com.teldelia.kline.R;

public class RealGameActivity$$ViewBinder<T extends RealGameActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.intro_tv, "field 'mTvIntro'");
    target.mTvIntro = finder.castView(view, R.id.intro_tv, "field 'mTvIntro'");
    view = finder.findRequiredView(source, R.id.exit_real_game_iv, "method 'onExitClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onExitClick();
      }
    });
    view = finder.findRequiredView(source, R.id.main_real, "method 'onRealClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRealClick();
      }
    });
  }

  /**
   * Only the field is cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mTvIntro = null;
  }
}
