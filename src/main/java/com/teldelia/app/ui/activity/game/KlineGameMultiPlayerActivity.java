/*
 * The base activity delivers game events through overridden callbacks: the login result, game
 * ready, chart ready, player updates, the local game over and the server's game end. The empty on…
 * hooks are called at fixed points of that flow so subclasses can add their own steps.
 * gameRunning, which is true from game ready to game end, decides whether trades, passes and
 * player updates are acted on. roomPlayers backs the player list, and gameEnd is kept for replays
 * after the result is shown.
 */
package com.teldelia.app.ui.activity.game;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldelia.app.model.entity.game.GameLoginResult;
import com.teldelia.app.model.entity.game.KlineGameEnd;
import com.teldelia.app.model.entity.game.KlineGamePlayer;
import com.teldelia.app.model.entity.game.KlineGameReady;
import com.teldelia.app.model.entity.game.KlinePlayerControl;
import com.teldelia.app.model.entity.game.KlineTrade;
import com.teldelia.app.ui.base.BaseListAdapter;
import com.teldelia.app.ui.dialog.UserDialog;
import com.teldelia.app.ui.dialog.game.GameDialogBase;
import com.teldelia.app.ui.dialog.game.GameRankResultDialog;
import com.teldelia.app.util.AvatarImageLoader;
import com.teldelia.app.util.ColorUtil;
import com.teldelia.app.util.DialogUtil;
import com.teldelia.app.util.NumberFormatter;
import com.teldelia.app.util.UserDisplayUtil;
import com.teldelia.app.util.ViewFinder;
import com.teldelia.kline.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PK game on the kgame socket, and the base of the coin-battle and gift games: it keeps the room's
 * players, sends trades and passes, lists the other players by rank and shows the ranked result.
 */
public class KlineGameMultiPlayerActivity extends BaseKlineGamePlayActivity
        implements GameDialogBase.GameDialogListener {

    /**
     * Found in onGameReady by matching the user's uid; initGame and every player update rely on
     * it, so ready.players must include the user.
     */
    protected KlineGamePlayer selfPlayer;
    /** The other players of the room; the player list shows this array, sorted by rank. */
    protected KlineGamePlayer[] roomPlayers;
    protected boolean gameRunning;
    protected BasePlayerAdapter playerAdapter;
    /**
     * Set in onGameEnd; replays read its controls.
     */
    private KlineGameEnd gameEnd;

    /**
     * Shared by the alerts that close the screen after a login error or a timeout.
     */
    private final View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /** The result dialog offers replays of the players' trades when this is true. */
    protected boolean usesCoinMode() {
        return true;
    }

    /**
     * Its value is passed to the result dialog as the recoverable flag.
     */
    protected boolean shouldShowRank() {
        return usesCoinMode();
    }

    /**
     * Called after a login that succeeded and did not time out.
     */
    protected void onGameSetup() {}

    /**
     * Called once the chart is ready.
     */
    protected void onGameStart() {}

    /**
     * Runs in onGameEnd after onRoundEnd and before the result dialog is built.
     */
    protected void onGameFinish() {}

    /**
     * Runs at the end of onGameReady, after the countdown has started.
     */
    protected void onRoundStart() {}

    /**
     * The first of the end hooks that onGameEnd calls.
     */
    protected void onRoundEnd() {}

    /**
     * Runs before a restart launches a fresh screen.
     */
    protected void onGameReset() {}

    /**
     * Runs after each player update has been applied and the list redrawn.
     */
    protected void onPlayerUpdate() {}

    /**
     * Called in onGameEnd; it does nothing here.
     */
    protected void notifyGiftChanged() {}

    /**
     * Needs selfPlayer, so it is called only from onGameReady, after the players have been split.
     */
    protected void initGame() {
        holder.mTvGameRank.setText(String.valueOf(selfPlayer.rank));
    }

    protected void setPlayerList(List<KlineGamePlayer> players) {
        // Each call builds a new adapter, and refreshPlayerList then redraws that adapter.
        playerAdapter = new BasePlayerAdapter(players, this);
        holder.mLvPlayer.setAdapter(playerAdapter);
    }

    protected void refreshPlayerList() {
        playerAdapter.notifyDataSetChanged();
    }

    protected GameDialogBase createResultDialog(int startIndex, KlineGamePlayer player, KlineGameReady gameReady,
                                                KlineGamePlayer[] rankList, boolean recoverable) {
        GameRankResultDialog.RankResultArgs args = new GameRankResultDialog.RankResultArgs();
        args.startIndex = startIndex;
        args.player = player;
        args.gameReady = gameReady;
        args.players = rankList;
        args.recoverable = recoverable;
        return GameRankResultDialog.newInstance(args);
    }

    @Override
    protected void onLoginResult(GameLoginResult result) {
        if (result.error != null) {
            // Closing the alert finishes the screen.
            DialogUtil.showAlertDialog(this, getString(R.string.game_login_error), result.error, finishListener, false);
            return;
        }
        holder.mTvGuideTip.setText(result.guide_tips);
        holder.mTvMatching.setText(result.room_status);
        // A timed-out room shows the timeout alert; any other status goes on to setup.
        if (GameLoginResult.STATUS_TIMEOUT.equals(result.room_status)) {
            onLoginTimeout();
        } else {
            onGameSetup();
        }
    }

    @Override
    protected void onLoginTimeout() {
        DialogUtil.showAlertDialog(this, getString(R.string.tip_kline_game_mathing_timeout), null, finishListener, false);
    }

    @Override
    protected void onGameReady(KlineGameReady ready) {
        List<KlineGamePlayer> others = new ArrayList<>();
        for (KlineGamePlayer player : ready.players) {
            // BaseUser.equals compares uids, so the entry with the user's uid becomes selfPlayer
            // and all the others fill roomPlayers.
            if (player.equals(user)) {
                selfPlayer = player;
            } else {
                others.add(player);
            }
        }
        roomPlayers = others.toArray(new KlineGamePlayer[others.size()]);
        // Set before the countdown, so trades and passes are sent from here on.
        gameRunning = true;
        setPlayerList(Arrays.asList(roomPlayers));
        initGame();
        startReadyCountdown(ready);
        onRoundStart();
    }

    @Override
    protected void onChartReady() {
        onGameStart();
    }

    @Override
    protected void onTradeRecorded(KlineTrade trade) {
        // Trades made before game ready or after game end are dropped, not queued.
        if (gameRunning) {
            sendTrade(trade);
        }
    }

    @Override
    protected void onIndexChanged(int index) {
        if (gameRunning) {
            // Same gate as for trades: moving the chart outside a running game sends nothing.
            sendPass(index);
        }
    }

    @Override
    protected void onPlayersUpdate(KlineGamePlayer[] players) {
        if (!gameRunning) {
            return;
        }
        // Each reported player is matched by uid against the room players and the self entry;
        // unknown uids are ignored.
        for (KlineGamePlayer player : players) {
            for (KlineGamePlayer known : roomPlayers) {
                if (known.equals(player)) {
                    copyProgress(player, known);
                }
            }
            // selfPlayer is kept out of roomPlayers, so it is matched separately.
            if (selfPlayer.equals(player)) {
                copyProgress(player, selfPlayer);
            }
        }
        holder.mTvGameRank.setText(String.valueOf(selfPlayer.rank));
        // The list is a view of roomPlayers, so sorting the array reorders the rows.
        Arrays.sort(roomPlayers, (a, b) -> a.rank - b.rank);
        // The comparator sorts by ascending rank: ranks 3, 1, 2 become rows for 1, 2, 3.
        refreshPlayerList();
        onPlayerUpdate();
    }

    /**
     * Other fields, such as nickname and picture, keep their values from game ready.
     */
    private static void copyProgress(KlineGamePlayer from, KlineGamePlayer to) {
        to.rank = from.rank;
        to.earn_roi = from.earn_roi;
        to.online = from.online;
    }

    /** The local clock ran out; the server's gameEnd brings the result. */
    @Override
    protected void onGameOver() {
        // Only the buttons are disabled; gameRunning stays true, so updates keep arriving until
        // the server's game end.
        if (gameRunning) {
            holder.mTvTrade.setEnabled(false);
            holder.mTvNext.setEnabled(false);
            showToast(R.string.kline_time_out_tip);
        }
    }

    @Override
    protected void onGameEnd(KlineGameEnd end) {
        // Clearing the flags first turns any late trade, pass or update into a no-op.
        gameRunning = false;
        gameStarted = false;
        removeMessages(115);
        gameEnd = end;
        onRoundEnd();
        onGameFinish();
        notifyGiftChanged();
        // Tells other screens that the user's data changed with this game.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("kline_user_data_change"));

        KlineGamePlayer self = selfPlayer;
        // The end list carries the final state; if the user is missing from it, the selfPlayer
        // from game ready is used.
        for (KlineGamePlayer player : end.players) {
            if (player.equals(selfPlayer)) {
                self = player;
            }
        }
        GameDialogBase dialog = createResultDialog(startIndex, self, readyInfo, end.players, shouldShowRank());
        dialog.setListener(this);
        dialog.showInActivity(this);
    }

    @Override
    protected void showExitDialog(String tip) {
        // When no confirmation is needed, the screen closes at once.
        if (needsExitConfirm()) {
            super.showExitDialog(tip);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every way out sends quit first, including restarts and the alert buttons.
        sendQuit();
        super.finish();
    }

    /** Restart: a new screen of the same game matches again. */
    @Override
    public void onAction() {
        onGameReset();
        // Starting getClass() keeps a subclass's game type for the new screen.
        startActivity(new Intent(this, getClass()));
        finish();
    }

    @Override
    public void onPlayerSelected(int position, KlineGamePlayer player) {
        UserDialog.newInstance(player, false).showInActivity(this);
    }

    /** Replay: the history screen shows the player's trades of this game. */
    @Override
    public void onPlayerAction(int position, KlineGamePlayer player) {
        KlinePlayerControl control = null;
        // The last control with the player's uid wins, and control stays null if there is none;
        // this is only reachable from the result dialog, after gameEnd has been set.
        for (KlinePlayerControl c : gameEnd.controls) {
            if (c.uid.equals(player.uid)) {
                control = c;
            }
        }
        startActivity(KlineGameHistoryActivity.createIntent(this, player, readyInfo, control));
    }

    protected class BasePlayerAdapter extends BaseListAdapter<KlineGamePlayer> {

        public BasePlayerAdapter(List<KlineGamePlayer> players, Context context) {
            super(context, players, R.layout.listitem_game_player);
        }

        @Override
        public void bindView(View view, KlineGamePlayer player, int position) {
            // Rows are bound from the player objects themselves, so changes made by copyProgress
            // show after refreshPlayerList.
            ImageView avatar = ViewFinder.findView(view, R.id.member_avator_iv);
            AvatarImageLoader.displayAvatar(avatar, player.picture);
            UserDisplayUtil.setAvatarBorder(avatar, player, false);
            TextView name = ViewFinder.findView(view, R.id.memeber_name_tv);
            name.setText(player.nickname);
            UserDisplayUtil.setVipNameColor(name, player);
            ((TextView) ViewFinder.findView(view, R.id.memeber_lvl_tv)).setText(UserDisplayUtil.formatLevel(player));
            TextView earn = ViewFinder.findView(view, R.id.earn_rate_tv);
            // The ROI text is formatted as a percent and coloured by its value.
            earn.setText(NumberFormatter.formatPercent(player.earn_roi));
            ColorUtil.setTextColorByValue(earn, player.earn_roi);
            ViewFinder.findView(view, R.id.offline_iv).setVisibility(player.online ? View.GONE : View.VISIBLE);
        }
    }
}
