package com.teldelia.app.ui.activity.game;

import com.teldelia.app.ui.base.LoadingActivity;

public abstract class BaseGameActivity extends LoadingActivity implements GameViewCallback {

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume ends with onGameResume and every pause with onGamePause, each after the
        // super call.
        onGameResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onGamePause();
    }

}
