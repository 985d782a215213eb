/*
 * Binds the four TextViews of UserDialog.UserGameViewHolder from a source view through
 * ButterKnife's Finder, and clears them on unbind. findRequiredView fails when an id is missing
 * from the source. castView checks the view against the field's type. The quoted field names are
 * passed along for those error messages.
 */
package com.teldelia.app.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldelia.kline.R;

public class UserDialog$UserGameViewHolder$$ViewBinder<T extends UserDialog.UserGameViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_game_tv, "field 'tvGameName'");
    target.tvGameName = finder.castView(view, R.id.user_game_tv, "field 'tvGameName'");
    view = finder.findRequiredView(source, R.id.user_success_rate_tv, "field 'tvSuccessRate'");
    target.tvSuccessRate = finder.castView(view, R.id.user_success_rate_tv, "field 'tvSuccessRate'");
    view = finder.findRequiredView(source, R.id.user_success_tv, "field 'tvSuccess'");
    target.tvSuccess = finder.castView(view, R.id.user_success_tv, "field 'tvSuccess'");
    view = finder.findRequiredView(source, R.id.user_fail_tv, "field 'tvFail'");
    target.tvFail = finder.castView(view, R.id.user_fail_tv, "field 'tvFail'");
  }

  /**
   * Drops the references so the holder no longer keeps the row's views alive.
   */
  @Override
  public void unbind(T target) {
    target.tvGameName = null;
    target.tvSuccessRate = null;
    target.tvSuccess = null;
    target.tvFail = null;
  }
}
