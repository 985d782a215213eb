/*
 * The presenter fetches a round and hands it back through showReady, which starts the base
 * countdown; the base runs the chart and the clock. When the clock ends, onGameOver builds the
 * result and submits it through the presenter, whose reply comes back as showResult or
 * showResultFailure. A restart from the result dialog asks the presenter for a new round in this
 * same screen, and the clock is paused and resumed along with the screen.
 */
package com.teldelia.app.ui.activity.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.teldelia.app.model.entity.game.KlineGamePlayer;
import com.teldelia.app.model.entity.game.KlineGameReady;
import com.teldelia.app.model.entity.game.KlineGameResult;
import com.teldelia.app.model.entity.game.KlinePlayerControl;
import com.teldelia.app.model.response.KlineGameResultResponse;
import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.presenter.GameReadyPresenter;
import com.teldelia.app.ui.dialog.UserDialog;
import com.teldelia.app.ui.dialog.game.GameDialogBase;
import com.teldelia.app.ui.dialog.game.GameRankResultDialog;
import com.teldelia.app.util.DialogUtil;
import com.teldelia.app.util.ToastUtil;
import com.teldelia.app.view.GameReadyView;
import com.teldelia.kline.R;

/**
 * Practice game: the round comes from single/start and the result goes to single/upload; no
 * socket and no other players.
 */
public class KlineGameSinglePlayerActivity extends BaseKlineGamePlayActivity
        implements GameReadyView, GameDialogBase.GameDialogListener {

    /**
     * The same object the base receives from createPresenter, kept here with its own type for
     * loadData and submitResult.
     */
    private GameReadyPresenter gamePresenter;
    /**
     * Set by showResult; onAction dismisses it, so a restart relies on a result having been shown.
     */
    private GameRankResultDialog resultDialog;
    /**
     * True only while this class holds a running clock paused.
     */
    private boolean timerPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate, which connects when this is on.
        setAutoConnect(false);
        super.onCreate(savedInstanceState);
        // The rank label, the rank and the player list are hidden, since no room players exist
        // here.
        holder.mTvLabelNo.setVisibility(View.GONE);
        holder.mTvGameRank.setVisibility(View.GONE);
        holder.mLvPlayer.setVisibility(View.GONE);
    }

    @Override
    protected BasePresenter createPresenter() {
        gamePresenter = new GameReadyPresenter();
        return gamePresenter;
    }

    @Override
    public void showReady(KlineGameReady ready) {
        // Runs again after each restart, once for every new round.
        startReadyCountdown(ready);
    }

    @Override
    protected void onTradeNotReady() {
        ToastUtil.showToastResource(this, R.string.the_last_kline_tip);
    }

    @Override
    protected void onGameOver() {
        // Clearing gameStarted first keeps onGamePause from pausing a clock that has already
        // ended.
        gameStarted = false;
        holder.mTvTrade.setEnabled(false);
        holder.mTvNext.setEnabled(false);
        KlineGameResult result = new KlineGameResult();
        result.pkid = readyInfo.pkid;
        result.earn_roi = holder.mKlineView.getGlobalRoi();
        // The result carries the chart's overall ROI and the value that calcEarnRate computes.
        result.during_up_per = calcEarnRate();
        gamePresenter.submitResult(result);
    }

    @Override
    public void showResult(KlineGameResultResponse response) {
        GameRankResultDialog.RankResultArgs args = new GameRankResultDialog.RankResultArgs();
        args.startIndex = startIndex;
        args.player = response.getUser();
        args.gameReady = readyInfo;
        // The ranking holds only this player, as returned by the result reply.
        args.players = new KlineGamePlayer[]{args.player};
        // Passed as true, as the multi-player base does when shouldShowRank holds.
        args.recoverable = true;
        resultDialog = GameRankResultDialog.newInstance(args);
        resultDialog.setListener(this);
        resultDialog.showInActivity(this);
        // The home screen reloads the user (coins, experience) on this broadcast.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("kline_user_data_change"));
    }

    @Override
    public void showResultFailure(KlineGameResultResponse response) {
        // A failed upload goes through showToast below, so it ends in the closing alert.
        showToast(response.getMsg());
    }

    @Override
    public String getRequestId() {
        return getString(R.string.kline_data_error);
    }

    /**
     * A round that cannot be played, or a result that cannot be saved, is told in an alert that
     * closes the screen.
     */
    @Override
    public void showToast(String message) {
        // Clears any loading indicator before the alert appears.
        hideLoading();
        DialogUtil.showAlertDialog(this, message, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, false);
    }

    @Override
    public void onAction() {
        // Restart: a new round from single/start.
        resultDialog.dismiss();
        // The new round comes back through showReady and its countdown.
        gamePresenter.loadData();
    }

    @Override
    public void onPlayerSelected(int position, KlineGamePlayer player) {
        UserDialog.newInstance(player, false).showInActivity(this);
    }

    @Override
    public void onPlayerAction(int position, KlineGamePlayer player) {
        // Built from the local chart's trade record, since no server list of controls exists here.
        KlinePlayerControl control = new KlinePlayerControl();
        control.uid = player.uid;
        control.control = holder.mKlineView.getTradeRecord();
        startActivity(KlineGameHistoryActivity.createIntent(this, player, readyInfo, control));
    }

    @Override
    public void onGamePause() {
        // Called on pause: the clock stops while the screen is hidden.
        if (gameStarted) {
            // Only a started game's clock is paused; after onGameOver gameStarted is false and
            // nothing happens.
            pauseGameTimer();
            timerPaused = true;
        }
    }

    @Override
    public void onGameResume() {
        // Called on resume: only a clock paused above is restarted, so one tick chain runs.
        if (timerPaused) {
            // The flag is cleared before resuming, so a second resume does nothing.
            timerPaused = false;
            resumeGameTimer();
        }
    }
}
