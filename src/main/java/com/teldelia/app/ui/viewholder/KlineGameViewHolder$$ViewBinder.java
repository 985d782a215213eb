/*
 * Connects each view of a KlineGameViewHolder layout to its fields and click handlers. bind looks
 * up every id under the given source with the Finder, casts the view to the field's type and
 * stores it. It then wires debounced click listeners that call the holder's onTradeClick,
 * onNextClick, onMatchClick, onCloseClick and onExitClick methods. unbind clears the same fields
 * afterwards. ButterKnife.bind, called from ViewHolderBase, finds this binder by the holder's
 * class name.
 */
package com.teldelia.app.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldelia.kline.R;

/**
 * The type bound T lets the binder write the holder's fields and call its package-private handlers
 * directly, so neither can be made private without breaking this class.
 */
public class KlineGameViewHolder$$ViewBinder<T extends KlineGameViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; after each assignment it holds the view just
        // found, which is also the view the following click listener is attached to.
        View view;
        // findRequiredView fails with an exception quoting the description string when the id is
        // absent under source, so every id here must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.left_game_time_tv, "field 'mTvGameCounter'");
        // castView converts the found view to the field's declared type, here TextView; a layout
        // element of another type makes binding fail with the same description.
        target.mTvGameCounter = finder.castView(view, R.id.left_game_time_tv, "field 'mTvGameCounter'");
        view = finder.findRequiredView(source, R.id.user_avatar_iv, "field 'mIvUserAvatar'");
        target.mIvUserAvatar = finder.castView(view, R.id.user_avatar_iv, "field 'mIvUserAvatar'");
        view = finder.findRequiredView(source, R.id.user_name_tv, "field 'mTvUserName'");
        target.mTvUserName = finder.castView(view, R.id.user_name_tv, "field 'mTvUserName'");
        view = finder.findRequiredView(source, R.id.user_lvl_tv, "field 'mTvUserLevel'");
        target.mTvUserLevel = finder.castView(view, R.id.user_lvl_tv, "field 'mTvUserLevel'");
        view = finder.findRequiredView(source, R.id.left_kline_count_tv, "field 'mTvLeftKLines'");
        target.mTvLeftKLines = finder.castView(view, R.id.left_kline_count_tv, "field 'mTvLeftKLines'");
        view = finder.findRequiredView(source, R.id.total_earn_tv, "field 'mTvTotalEarn'");
        target.mTvTotalEarn = finder.castView(view, R.id.total_earn_tv, "field 'mTvTotalEarn'");
        view = finder.findRequiredView(source, R.id.hold_stock_tv, "field 'mTvHoldStock'");
        target.mTvHoldStock = finder.castView(view, R.id.hold_stock_tv, "field 'mTvHoldStock'");
        view = finder.findRequiredView(source, R.id.game_rank_label, "field 'mTvLabelNo'");
        target.mTvLabelNo = finder.castView(view, R.id.game_rank_label, "field 'mTvLabelNo'");
        view = finder.findRequiredView(source, R.id.game_rank_tv, "field 'mTvGameRank'");
        target.mTvGameRank = finder.castView(view, R.id.game_rank_tv, "field 'mTvGameRank'");
        view = finder.findRequiredView(source, R.id.kline_game_view, "field 'mKlineView'");
        target.mKlineView = finder.castView(view, R.id.kline_game_view, "field 'mKlineView'");
        view = finder.findRequiredView(source, R.id.game_memebers_list, "field 'mLvPlayer'");
        target.mLvPlayer = finder.castView(view, R.id.game_memebers_list, "field 'mLvPlayer'");
        // The description names both the field and the handler because this one view fills the
        // field and also receives the click listener below.
        view = finder.findRequiredView(source, R.id.trade_tv, "field 'mTvTrade' and method 'onTradeClick'");
        target.mTvTrade = finder.castView(view, R.id.trade_tv, "field 'mTvTrade'");
        // ButterKnife's debouncing listener shares one enabled flag among all such listeners, so
        // after a click on any bound button further clicks are ignored until a runnable posted to
        // the view re-enables them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTradeClick();
            }
        });
        view = finder.findRequiredView(source, R.id.next_node_tv, "field 'mTvNext' and method 'onNextClick'");
        target.mTvNext = finder.castView(view, R.id.next_node_tv, "field 'mTvNext'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNextClick();
            }
        });
        view = finder.findRequiredView(source, R.id.matching_loading, "field 'mVGameLoading' and method 'onMatchClick'");
        // Fields declared as plain View need no cast, so the found view is assigned directly.
        target.mVGameLoading = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMatchClick();
            }
        });
        view = finder.findRequiredView(source, R.id.matching_container, "field 'mVMatchingContainer'");
        target.mVMatchingContainer = view;
        view = finder.findRequiredView(source, R.id.ready_timer_tv, "field 'mTvReadyTimer'");
        target.mTvReadyTimer = finder.castView(view, R.id.ready_timer_tv, "field 'mTvReadyTimer'");
        view = finder.findRequiredView(source, R.id.matching_tv, "field 'mTvMatching'");
        target.mTvMatching = finder.castView(view, R.id.matching_tv, "field 'mTvMatching'");
        view = finder.findRequiredView(source, R.id.kline_game_tip, "field 'mTvGuideTip'");
        target.mTvGuideTip = finder.castView(view, R.id.kline_game_tip, "field 'mTvGuideTip'");
        view = finder.findRequiredView(source, R.id.game_loading_tip_tv, "field 'mTvGameLoadingTip'");
        target.mTvGameLoadingTip = finder.castView(view, R.id.game_loading_tip_tv, "field 'mTvGameLoadingTip'");
        view = finder.findRequiredView(source, R.id.close_iv, "field 'mIvClose' and method 'onCloseClick'");
        target.mIvClose = finder.castView(view, R.id.close_iv, "field 'mIvClose'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCloseClick();
            }
        });
        view = finder.findRequiredView(source, R.id.waiting_matching_type_tv, "field 'mTvWaiting'");
        target.mTvWaiting = finder.castView(view, R.id.waiting_matching_type_tv, "field 'mTvWaiting'");
        view = finder.findRequiredView(source, R.id.kline_sw_view, "field 'mKlineSwitchView'");
        target.mKlineSwitchView = finder.castView(view, R.id.kline_sw_view, "field 'mKlineSwitchView'");
        // exit_game_iv has no field in the holder, only a click listener, so unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.exit_game_iv, "method 'onExitClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onExitClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are dropped; the listeners set in bind stay on the views, and
        // each field reads null until bind runs again.
        target.mTvGameCounter = null;
        target.mIvUserAvatar = null;
        target.mTvUserName = null;
        target.mTvUserLevel = null;
        target.mTvLeftKLines = null;
        target.mTvTotalEarn = null;
        target.mTvHoldStock = null;
        target.mTvLabelNo = null;
        target.mTvGameRank = null;
        target.mKlineView = null;
        target.mLvPlayer = null;
        target.mTvTrade = null;
        target.mTvNext = null;
        target.mVGameLoading = null;
        target.mVMatchingContainer = null;
        target.mTvReadyTimer = null;
        target.mTvMatching = null;
        target.mTvGuideTip = null;
        target.mTvGameLoadingTip = null;
        target.mIvClose = null;
        target.mTvWaiting = null;
        target.mKlineSwitchView = null;
    }
}
