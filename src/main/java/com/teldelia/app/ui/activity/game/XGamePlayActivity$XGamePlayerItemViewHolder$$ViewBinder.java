/*
 * Binds the eleven views of one XGame player row into an XGamePlayerItemViewHolder, and releases
 * them again. bind looks up each id with findRequiredView, which fails at once if the row layout
 * lacks that id. Every view except the blood view is cast to its field type. unbind nulls the same
 * eleven fields so the holder stops keeping the row's views reachable.
 */
package com.teldelia.app.ui.activity.game;

import android.view.View;

import butterknife.ButterKnife;

import com.teldelia.kline.R;

public class XGamePlayActivity$XGamePlayerItemViewHolder$$ViewBinder<T extends XGamePlayActivity.XGamePlayerItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The last argument of each lookup names the target field in the error raised when the view is
   * missing.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // vBlood needs no cast, since its field type is plain View.
    view = finder.findRequiredView(source, R.id.member_blood, "field 'vBlood'");
    target.vBlood = view;
    view = finder.findRequiredView(source, R.id.xgame_coin_iv, "field 'ivXGameCoin'");
    target.ivXGameCoin = finder.castView(view, R.id.xgame_coin_iv, "field 'ivXGameCoin'");
    view = finder.findRequiredView(source, R.id.xgame_ko, "field 'tvKO'");
    target.tvKO = finder.castView(view, R.id.xgame_ko, "field 'tvKO'");
    view = finder.findRequiredView(source, R.id.xgame_coin, "field 'tvXGameCoin'");
    target.tvXGameCoin = finder.castView(view, R.id.xgame_coin, "field 'tvXGameCoin'");
    view = finder.findRequiredView(source, R.id.xgame_blood_bar, "field 'xgameBar'");
    target.xgameBar = finder.castView(view, R.id.xgame_blood_bar, "field 'xgameBar'");
    view = finder.findRequiredView(source, R.id.member_avator_iv, "field 'ivPlayerAvatar'");
    target.ivPlayerAvatar = finder.castView(view, R.id.member_avator_iv, "field 'ivPlayerAvatar'");
    view = finder.findRequiredView(source, R.id.memeber_name_tv, "field 'tvPlayerName'");
    target.tvPlayerName = finder.castView(view, R.id.memeber_name_tv, "field 'tvPlayerName'");
    view = finder.findRequiredView(source, R.id.memeber_lvl_tv, "field 'tvPlayerLevel'");
    target.tvPlayerLevel = finder.castView(view, R.id.memeber_lvl_tv, "field 'tvPlayerLevel'");
    view = finder.findRequiredView(source, R.id.offline_iv, "field 'ivOffline'");
    target.ivOffline = finder.castView(view, R.id.offline_iv, "field 'ivOffline'");
    view = finder.findRequiredView(source, R.id.xgame_effect_coin, "field 'tvEffectCoin'");
    target.tvEffectCoin = finder.castView(view, R.id.xgame_effect_coin, "field 'tvEffectCoin'");
    view = finder.findRequiredView(source, R.id.xgame_effect_text, "field 'tvEffectText'");
    target.tvEffectText = finder.castView(view, R.id.xgame_effect_text, "field 'tvEffectText'");
  }

  /**
   * Mirrors bind field for field; any field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.vBlood = null;
    target.ivXGameCoin = null;
    target.tvKO = null;
    target.tvXGameCoin = null;
    target.xgameBar = null;
    target.ivPlayerAvatar = null;
    target.tvPlayerName = null;
    target.tvPlayerLevel = null;
    target.ivOffline = null;
    target.tvEffectCoin = null;
    target.tvEffectText = null;
  }
}
