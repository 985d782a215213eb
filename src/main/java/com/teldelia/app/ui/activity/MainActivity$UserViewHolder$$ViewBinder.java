/*
 * Wires the eight header views of MainActivity.UserViewHolder. bind looks each one up by id in
 * source and casts it to its field's type, and unbind clears the same eight fields so the holder
 * stops referencing the views. Every lookup is required, so a layout missing one of these ids
 * fails inside bind, with the quoted field name in the message.
 */
package com.teldelia.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldelia.kline.R;

public class MainActivity$UserViewHolder$$ViewBinder<T extends MainActivity.UserViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field uses ButterKnife's findRequiredView and then castView. The string argument only
     * labels the field in the error raised when the id is absent or the view has the wrong type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.user_avatar_iv, "field 'ivAvatar'");
        target.ivAvatar = finder.castView(view, R.id.user_avatar_iv, "field 'ivAvatar'");
        view = finder.findRequiredView(source, R.id.user_nickname_tv, "field 'tvNickname'");
        target.tvNickname = finder.castView(view, R.id.user_nickname_tv, "field 'tvNickname'");
        view = finder.findRequiredView(source, R.id.user_lvl_tv, "field 'tvLevel'");
        target.tvLevel = finder.castView(view, R.id.user_lvl_tv, "field 'tvLevel'");
        view = finder.findRequiredView(source, R.id.user_coin_tv, "field 'tvCoin'");
        target.tvCoin = finder.castView(view, R.id.user_coin_tv, "field 'tvCoin'");
        view = finder.findRequiredView(source, R.id.user_gold_tv, "field 'tvGold'");
        target.tvGold = finder.castView(view, R.id.user_gold_tv, "field 'tvGold'");
        view = finder.findRequiredView(source, R.id.user_silver_tv, "field 'tvSilver'");
        target.tvSilver = finder.castView(view, R.id.user_silver_tv, "field 'tvSilver'");
        view = finder.findRequiredView(source, R.id.user_copper_tv, "field 'tvCopper'");
        target.tvCopper = finder.castView(view, R.id.user_copper_tv, "field 'tvCopper'");
        view = finder.findRequiredView(source, R.id.user_exprience_bar, "field 'levelBar'");
        target.levelBar = finder.castView(view, R.id.user_exprience_bar, "field 'levelBar'");
    }

    @Override public void unbind(T target) {
        target.ivAvatar = null;
        target.tvNickname = null;
        target.tvLevel = null;
        target.tvCoin = null;
        target.tvGold = null;
        target.tvSilver = null;
        target.tvCopper = null;
        target.levelBar = null;
    }
}
