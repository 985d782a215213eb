/*
 * Binds the feedback dialog's text field and conversation list on top of the base fragment's
 * bindings and routes taps on the send view to onSendClick; unbind nulls the two fields.
 */
package com.teldelia.app.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldelia.app.ui.base.BaseDialogFragment$$ViewBinder;
import com.teldelia.kline.R;

public class FeedbackDialog$$ViewBinder<T extends FeedbackDialog> extends BaseDialogFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.feedback_content_et, "field 'mEtFeedbackContent'");
    // castView fails with an error naming the field if the found view is not of the declared field
    // type.
    target.mEtFeedbackContent = finder.castView(view, R.id.feedback_content_et, "field 'mEtFeedbackContent'");
    view = finder.findRequiredView(source, R.id.conversation_lv, "field 'mLvConversation'");
    target.mLvConversation = finder.castView(view, R.id.conversation_lv, "field 'mLvConversation'");
    // The send view is looked up only to attach its listener and is not kept in a field.
    view = finder.findRequiredView(source, R.id.send_ktv, "method 'onSendClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSendClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mEtFeedbackContent = null;
    target.mLvConversation = null;
  }
}
