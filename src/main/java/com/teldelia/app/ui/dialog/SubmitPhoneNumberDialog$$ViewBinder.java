/*
 * Connects the phone dialog's three input fields and two buttons to its fields and handlers. bind
 * first runs the base binder, then looks up each required view by id in the source and casts it
 * into the matching field on the target. The verification and submit buttons also get a debouncing
 * click listener that calls onGetVerificationCodeClick or onSubmitClick. unbind runs the base
 * unbind and then nulls the same five fields, so the views are only reachable between the two
 * calls.
 */
package com.teldelia.app.ui.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldelia.app.ui.base.BaseDialogFragment$$ViewBinder;
import com.teldelia.app.ui.views.KlineTextView;
import com.teldelia.kline.R;

public class SubmitPhoneNumberDialog$$ViewBinder<T extends SubmitPhoneNumberDialog> extends BaseDialogFragment$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.phone_et, "field 'mEtPhone'");
    target.mEtPhone = finder.castView(view, R.id.phone_et, "field 'mEtPhone'");
    view = finder.findRequiredView(source, R.id.password_et, "field 'mEtPsw'");
    target.mEtPsw = finder.castView(view, R.id.password_et, "field 'mEtPsw'");
    view = finder.findRequiredView(source, R.id.message_verification_et, "field 'mEtVerification'");
    target.mEtVerification = finder.castView(view, R.id.message_verification_et, "field 'mEtVerification'");
    // The same view found here is both stored in the field and given the click listener, so the
    // field and the click handler always refer to one widget.
    view = finder.findRequiredView(source, R.id.get_verification_ktv, "field 'mKtvGetVerification' and method 'onGetVerificationCodeClick'");
    target.mKtvGetVerification = finder.castView(view, R.id.get_verification_ktv, "field 'mKtvGetVerification'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetVerificationCodeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.submit_ktv, "field 'mKtvSubmit' and method 'onSubmitClick'");
    target.mKtvSubmit = finder.castView(view, R.id.submit_ktv, "field 'mKtvSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Cleared in the same set that bind filled; a new binding must add its field here too.
    target.mEtPhone = null;
    target.mEtPsw = null;
    target.mEtVerification = null;
    target.mKtvGetVerification = null;
    target.mKtvSubmit = null;
  }
}
