/*
 * Binds the eight row views of a ranking list item into a RankItemViewHolder and releases them
 * again. bind looks up each view by id under the source, casts it and stores it in the matching
 * holder field. unbind clears the same eight fields.
 */
package com.teldelia.app.ui.dialog.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldelia.kline.R;

public class GameRankResultDialog$RankListAdapter$RankItemViewHolder$$ViewBinder<T extends GameRankResultDialog.RankListAdapter.RankItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the layout has no view with this id.
    // The quoted field name is only the label used in that error message.
    view = finder.findRequiredView(source, R.id.game_rank_tv, "field 'tvRank'");
    // castView converts the found view to the field's declared type, TextView or ImageView here,
    // so a layout whose id points at the wrong widget type fails at bind time instead of later.
    target.tvRank = finder.castView(view, R.id.game_rank_tv, "field 'tvRank'");
    view = finder.findRequiredView(source, R.id.player_avatar_iv, "field 'ivPlayerAvatar'");
    target.ivPlayerAvatar = finder.castView(view, R.id.player_avatar_iv, "field 'ivPlayerAvatar'");
    view = finder.findRequiredView(source, R.id.player_name_tv, "field 'tvPlayerName'");
    target.tvPlayerName = finder.castView(view, R.id.player_name_tv, "field 'tvPlayerName'");
    view = finder.findRequiredView(source, R.id.earn_percent_tv, "field 'tvEarnPercent'");
    target.tvEarnPercent = finder.castView(view, R.id.earn_percent_tv, "field 'tvEarnPercent'");
    view = finder.findRequiredView(source, R.id.earn_coins_tv, "field 'tvEarnCoins'");
    target.tvEarnCoins = finder.castView(view, R.id.earn_coins_tv, "field 'tvEarnCoins'");
    view = finder.findRequiredView(source, R.id.experience_tv, "field 'tvExperience'");
    target.tvExperience = finder.castView(view, R.id.experience_tv, "field 'tvExperience'");
    view = finder.findRequiredView(source, R.id.recover_tv, "field 'tvRecover'");
    target.tvRecover = finder.castView(view, R.id.recover_tv, "field 'tvRecover'");
    view = finder.findRequiredView(source, R.id.player_lvl_tv, "field 'tvLvl'");
    target.tvLvl = finder.castView(view, R.id.player_lvl_tv, "field 'tvLvl'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the same fields that bind set drops the holder's references to the row views. After
    // this call, any code that touches these fields must expect null.
    target.tvRank = null;
    target.ivPlayerAvatar = null;
    target.tvPlayerName = null;
    target.tvEarnPercent = null;
    target.tvEarnCoins = null;
    target.tvExperience = null;
    target.tvRecover = null;
    target.tvLvl = null;
  }
}
