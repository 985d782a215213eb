/*
 * Holds the views of the kline game screen and forwards clicks on its trade, next, close and exit
 * buttons to an optional GameActionListener. Construction hands the root view to ViewHolderBase,
 * which fills the public fields through the matching binder. setListener can be called at any time
 * after that.
 */
package com.teldelia.app.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldelia.app.ui.views.chart.KlineGameSwitchView;
import com.teldelia.app.ui.views.chart.KlineGameView;
import com.teldelia.app.ui.views.text.TypeWriterTextView;
import com.teldelia.kline.R;

public class KlineGameViewHolder extends ViewHolderBase {

    /**
     * Fields must stay non-private because the binder assigns them directly; each id must be
     * present in the layout passed to the constructor.
     */
    @Bind(R.id.left_game_time_tv) public TextView mTvGameCounter;
    @Bind(R.id.user_avatar_iv) public ImageView mIvUserAvatar;
    @Bind(R.id.user_name_tv) public TextView mTvUserName;
    @Bind(R.id.user_lvl_tv) public TextView mTvUserLevel;
    @Bind(R.id.left_kline_count_tv) public TextView mTvLeftKLines;
    @Bind(R.id.total_earn_tv) public TextView mTvTotalEarn;
    @Bind(R.id.hold_stock_tv) public TextView mTvHoldStock;
    @Bind(R.id.game_rank_label) public TextView mTvLabelNo;
    @Bind(R.id.game_rank_tv) public TextView mTvGameRank;
    @Bind(R.id.kline_game_view) public KlineGameView mKlineView;
    @Bind(R.id.game_memebers_list) public ListView mLvPlayer;
    @Bind(R.id.trade_tv) public TextView mTvTrade;
    @Bind(R.id.next_node_tv) public TextView mTvNext;
    @Bind(R.id.matching_loading) public View mVGameLoading;
    @Bind(R.id.matching_container) public View mVMatchingContainer;
    @Bind(R.id.ready_timer_tv) public TextView mTvReadyTimer;
    @Bind(R.id.matching_tv) public TextView mTvMatching;
    @Bind(R.id.kline_game_tip) public TextView mTvGuideTip;
    @Bind(R.id.game_loading_tip_tv) public TextView mTvGameLoadingTip;
    @Bind(R.id.close_iv) public ImageView mIvClose;
    @Bind(R.id.waiting_matching_type_tv) public TypeWriterTextView mTvWaiting;
    @Bind(R.id.kline_sw_view) public KlineGameSwitchView mKlineSwitchView;

    /**
     * May stay null; every handler checks it, so clicks before setListener is called are dropped.
     */
    private GameActionListener listener;

    public KlineGameViewHolder(View view) {
        super(view);
    }

    /**
     * Replaces any earlier listener; passing null turns the forwarding off.
     */
    public void setListener(GameActionListener listener) {
        this.listener = listener;
    }

    /**
     * Handlers are package-private so the binder's click listeners can call them.
     */
    @OnClick(R.id.exit_game_iv)
    void onExitClick() {
        if (listener != null) listener.onExit();
    }

    @OnClick(R.id.trade_tv)
    void onTradeClick() {
        if (listener != null) listener.onTrade();
    }

    @OnClick(R.id.next_node_tv)
    void onNextClick() {
        if (listener != null) listener.onNext();
    }

    @OnClick(R.id.close_iv)
    void onCloseClick() {
        if (listener != null) listener.onClose();
    }

    @OnClick(R.id.matching_loading)
    void onMatchClick() {

    }

    /**
     * Implemented by the screen's owner; each method maps to one button of the holder.
     */
    public interface GameActionListener {

        void onTrade();

        void onNext();

        void onExit();

        void onClose();
    }
}
