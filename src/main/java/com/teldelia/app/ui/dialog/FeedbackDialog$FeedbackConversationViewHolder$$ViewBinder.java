/*
 * Binds a feedback row's text view into its view holder and clears it on unbind; unlike the dialog
 * binders it has no base bindings to chain to.
 */
package com.teldelia.app.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.teldelia.kline.R;

public class FeedbackDialog$FeedbackConversationViewHolder$$ViewBinder<T extends FeedbackDialog.FeedbackConversationViewHolder>
        implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_tv, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.content_tv, "field 'tvContent'");
  }

  @Override public void unbind(T target) {
    target.tvContent = null;
  }
}
