package com.teldelia.app.ui.activity.game;

import com.teldelia.app.ui.base.LoadingActivity;

public abstract class BaseGameActivity extends LoadingActivity implements GameViewCallback {

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume ends with onDismiss and every pause with onRefresh, each after the super
        // call.
        onDismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onRefresh();
    }

}
