/*
 * Adds one callback to LoadingView, so a replay screen also gets the loading, content and error
 * states.
 */
package com.teldelia.app.view;

import com.teldelia.app.model.response.KlineGameReplayResponse;

/**
 * Loading-capable view that receives a single kline game replay response.
 */
public interface GameReplayView extends LoadingView {

    public void showReplay(KlineGameReplayResponse response);
}
