/*
 * Copies the seven views of one gift ranking row into the matching fields of its view holder, and
 * clears them again on unbind. Each view is looked up by id in the source and cast to its field's
 * type. ButterKnife's findRequiredView fails with the field description when an id is missing, so
 * the row layout needs all seven ids.
 */
package com.teldelia.app.ui.dialog.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldelia.kline.R;

public class GameGiftResultDialog$GiftResultListAdapter$GiftRankItemViewHolder$$ViewBinder<T extends GameGiftResultDialog.GiftResultListAdapter.GiftRankItemViewHolder>
        implements ButterKnife.ViewBinder<T> {
    /**
     * The quoted string passed with each lookup only names the target field for error messages.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.game_rank_tv, "field 'tvRank'");
        target.tvRank = (TextView) finder.castView(view, R.id.game_rank_tv, "field 'tvRank'");
        view = finder.findRequiredView(source, R.id.player_avatar_iv, "field 'ivPlayerAvatar'");
        target.ivPlayerAvatar = (ImageView) finder.castView(view, R.id.player_avatar_iv, "field 'ivPlayerAvatar'");
        view = finder.findRequiredView(source, R.id.player_name_tv, "field 'tvPlayerName'");
        target.tvPlayerName = (TextView) finder.castView(view, R.id.player_name_tv, "field 'tvPlayerName'");
        view = finder.findRequiredView(source, R.id.earn_percent_tv, "field 'tvEarnPercent'");
        target.tvEarnPercent = (TextView) finder.castView(view, R.id.earn_percent_tv, "field 'tvEarnPercent'");
        view = finder.findRequiredView(source, R.id.recover_tv, "field 'tvRecover'");
        target.tvRecover = (TextView) finder.castView(view, R.id.recover_tv, "field 'tvRecover'");
        view = finder.findRequiredView(source, R.id.earn_gift_coin, "field 'tvGiftCoin'");
        target.tvGiftCoin = (TextView) finder.castView(view, R.id.earn_gift_coin, "field 'tvGiftCoin'");
        view = finder.findRequiredView(source, R.id.player_lvl_tv, "field 'tvLvl'");
        target.tvLvl = (TextView) finder.castView(view, R.id.player_lvl_tv, "field 'tvLvl'");
    }

    /**
     * Sets every field bound above back to null, so the holder stops referencing the row's views.
     */
    @Override public void unbind(T target) {
        target.tvRank = null;
        target.ivPlayerAvatar = null;
        target.tvPlayerName = null;
        target.tvEarnPercent = null;
        target.tvRecover = null;
        target.tvGiftCoin = null;
        target.tvLvl = null;
    }
}
