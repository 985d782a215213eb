/*
 * Forwards the Android resume and pause callbacks to the game lifecycle hooks, after the
 * superclass has handled each one.
 */
package com.teldelia.app.game;

import com.teldelia.app.base.LoadingActivity;

/**
 * 比赛的基类
 */
public abstract class BaseGameActivity extends LoadingActivity implements GameLifecycle {
    @Override
    protected void onResume() {
        super.onResume();
        onGameResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onGamePause();
    }
}
