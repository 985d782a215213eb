/*
 * Wires a SettingDialog.ViewHolder to one settings row: bind finds the name text view and the flag
 * image under the given source and stores them in the holder, and unbind sets both fields back to
 * null.
 */
package com.teldelia.app.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.teldelia.app.ui.views.KlineTextView;
import com.teldelia.kline.R;

public class SettingDialog$ViewHolder$$ViewBinder<T extends SettingDialog.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when an id is absent, so every row passed
    // in must contain both views.
    view = finder.findRequiredView(source, R.id.item_name_ktv, "field 'ktvName'");
    target.ktvName = finder.castView(view, R.id.item_name_ktv, "field 'ktvName'");
    view = finder.findRequiredView(source, R.id.flag_iv, "field 'ivFlag'");
    target.ivFlag = finder.castView(view, R.id.flag_iv, "field 'ivFlag'");
  }

  @Override public void unbind(final T target) {
    target.ktvName = null;
    target.ivFlag = null;
  }
}
