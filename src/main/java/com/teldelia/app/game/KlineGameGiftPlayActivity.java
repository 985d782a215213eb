/*
 * Gift-game variant of the multiplayer K-line game: it connects to the gift game socket URL, logs
 * analytics events at game start and end, and creates a GiftGameRound for every round, whether or
 * not it is a replay. It supports replay, reports exit as not allowed, and announces gift data
 * changes with an in-app local broadcast.
 */
package com.teldelia.app.game;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.teldelia.app.model.game.GameData;
import com.teldelia.app.model.game.GamePlayer;
import com.teldelia.app.stats.Analytics;
import com.teldelia.app.util.UrlBuilder;

public class KlineGameGiftPlayActivity extends KlineGameMultiPlayerActivity {
    @Override
    public String getSocketUrl() {
        return UrlBuilder.getGiftGameSocketUrl();
    }

    @Override
    protected void onGamePrepared() {
    }

    @Override
    protected void notifyGameStart() {
        Analytics.onEvent(this, "IGameStart");
    }

    @Override
    protected void notifyGameEnd() {
        Analytics.onEvent(this, "IGameEnd");
    }

    @Override
    protected void onPlayerJoined() {
    }

    @Override
    protected void onPlayerLeft() {
    }

    @Override
    protected void onTimeout() {
    }

    @Override
    protected boolean supportsReplay() {
        return true;
    }

    @Override
    protected GameRound createRound(int gid, GamePlayer user, GameData game, GamePlayer[] players, boolean forReplay) {
        return new GiftGameRound(this, gid, user, game, players);
    }

    @Override
    protected void broadcastGiftDataChange() {
        // Only receivers registered with LocalBroadcastManager for this action string inside the
        // app receive it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("kline_user_gift_data_change"));
    }

    @Override
    protected boolean isExitAllowed() {
        return false;
    }
}
