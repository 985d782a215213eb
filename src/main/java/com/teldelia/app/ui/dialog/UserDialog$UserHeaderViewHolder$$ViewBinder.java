/*
 * Binds the seven header fields of UserDialog.UserHeaderViewHolder through ButterKnife's Finder
 * and clears them on unbind. Every id is required, so a layout without one of them fails in bind.
 * Typed fields go through castView, which checks the view against the field's type. The quoted
 * names label the error messages.
 */
package com.teldelia.app.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldelia.app.ui.views.GameLevelBar;
import com.teldelia.kline.R;

public class UserDialog$UserHeaderViewHolder$$ViewBinder<T extends UserDialog.UserHeaderViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_page_avatar_layout, "field 'vAvatar'");
    // vAvatar is declared as a plain View, so it is assigned directly without castView.
    target.vAvatar = view;
    view = finder.findRequiredView(source, R.id.user_page_avatar_edit_text, "field 'tvEdit'");
    target.tvEdit = finder.castView(view, R.id.user_page_avatar_edit_text, "field 'tvEdit'");
    view = finder.findRequiredView(source, R.id.user_page_edit_iv, "field 'ivEdit'");
    target.ivEdit = finder.castView(view, R.id.user_page_edit_iv, "field 'ivEdit'");
    view = finder.findRequiredView(source, R.id.user_page_avatar_iv, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.user_page_avatar_iv, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.user_page_nickname_tv, "field 'edtNickname'");
    // This id must be an EditText in the layout, because edtNickname is declared as one and
    // castView checks the type.
    target.edtNickname = finder.castView(view, R.id.user_page_nickname_tv, "field 'edtNickname'");
    view = finder.findRequiredView(source, R.id.user_page_lvl_tv, "field 'tvLvl'");
    target.tvLvl = finder.castView(view, R.id.user_page_lvl_tv, "field 'tvLvl'");
    view = finder.findRequiredView(source, R.id.user_page_bar, "field 'lvlBar'");
    target.lvlBar = finder.castView(view, R.id.user_page_bar, "field 'lvlBar'");
  }

  /**
   * Clears all seven references in the same order they were bound.
   */
  @Override
  public void unbind(T target) {
    target.vAvatar = null;
    target.tvEdit = null;
    target.ivEdit = null;
    target.ivAvatar = null;
    target.edtNickname = null;
    target.tvLvl = null;
    target.lvlBar = null;
  }
}
