/*
 * Binds the login dialog's two text fields and its login view, and attaches debounced click
 * listeners that call the login, forgot-password and register handlers; unbind clears the three
 * stored fields after the base bindings.
 */
package com.teldelia.app.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldelia.app.ui.base.BaseDialogFragment$$ViewBinder;
import com.teldelia.kline.R;

public class LoginDialog$$ViewBinder<T extends LoginDialog> extends BaseDialogFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.phone_et, "field 'mEtPhoneNum'");
    target.mEtPhoneNum = finder.castView(view, R.id.phone_et, "field 'mEtPhoneNum'");
    view = finder.findRequiredView(source, R.id.password_et, "field 'mEtPswLogin'");
    target.mEtPswLogin = finder.castView(view, R.id.password_et, "field 'mEtPswLogin'");
    // The login view is both a stored field and a click source, so one lookup serves both, and the
    // description names both for the error raised if the id is absent.
    view = finder.findRequiredView(source, R.id.login_ktv, "field 'mKtvLogin' and method 'onLoginClick'");
    // castView checks that the found view is a KlineTextView and throws otherwise.
    target.mKtvLogin = finder.castView(view, R.id.login_ktv, "field 'mKtvLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onLoginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.forgot_psw_tv, "method 'onForgetPasswordClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onForgetPasswordClick();
      }
    });
    view = finder.findRequiredView(source, R.id.regitster_tv, "method 'onRegisterClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onRegisterClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Listeners are left on the views; only the fields are nulled.
    super.unbind(target);

    target.mEtPhoneNum = null;
    target.mEtPswLogin = null;
    target.mKtvLogin = null;
  }
}
