/*
 * Deprecated multiplayer variant that supplies the socket URL, turns exit confirmation off and
 * logs analytics events when a game starts and finishes. It builds its result dialog from rank
 * arguments and sends a local broadcast when gifts change; the setup, round and player-update
 * hooks are left empty.
 */
package com.teldelia.app.ui.activity.game;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.teldelia.app.model.entity.game.KlineGamePlayer;
import com.teldelia.app.model.entity.game.KlineGameReady;
import com.teldelia.app.ui.dialog.game.GameDialogBase;
import com.teldelia.app.ui.dialog.game.GameGiftResultDialog;
import com.teldelia.app.ui.dialog.game.GameRankResultDialog;
import com.teldelia.app.util.ServerUrls;
import com.teldelia.app.util.analytics.AnalyticsBridge;

@Deprecated
public class KlineGameGiftPlayActivity extends KlineGameMultiPlayerActivity {

    @Override
    public String getSocketUrl() {
        return ServerUrls.getIgameUrl();
    }

    @Override
    protected boolean needsExitConfirm() {
        return false;
    }

    @Override
    protected void onGameSetup() {
    }

    @Override
    protected void onGameStart() {
        AnalyticsBridge.trackEvent(this, "IGameStart");
    }

    @Override
    protected void onGameFinish() {
        AnalyticsBridge.trackEvent(this, "IGameEnd");
    }

    /**
     * Copies the arguments into RankResultArgs, storing keepGaming as recoverable, and builds a
     * GameGiftResultDialog from them.
     */
    @Override
    protected GameDialogBase createResultDialog(int startIndex, KlineGamePlayer player, KlineGameReady gameReady,
                                                KlineGamePlayer[] rankList, boolean keepGaming) {
        GameRankResultDialog.RankResultArgs args = new GameRankResultDialog.RankResultArgs();
        args.startIndex = startIndex;
        args.player = player;
        args.gameReady = gameReady;
        args.players = rankList;
        args.recoverable = keepGaming;
        return GameGiftResultDialog.newInstance(args);
    }

    @Override
    protected void onRoundStart() {
    }

    @Override
    protected void onRoundEnd() {
    }

    @Override
    protected void onPlayerUpdate() { }

    @Override
    protected boolean shouldShowRank() {
        return true;
    }

    /**
     * The intent carries no extras and goes through LocalBroadcastManager, so only receivers
     * registered in this process get it.
     */
    @Override
    protected void notifyGiftChanged() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("kline_user_gift_data_change"));
    }

}
