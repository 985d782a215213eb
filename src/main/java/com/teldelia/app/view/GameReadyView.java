/*
 * Adds three game callbacks to LoadingView: one for the ready entity, one for a result response,
 * and one for the failure case, which receives the response too.
 */
package com.teldelia.app.view;

import com.teldelia.app.model.entity.game.KlineGameReady;
import com.teldelia.app.model.response.KlineGameResultResponse;

/**
 * Shows a game's ready state and then either its result or a result failure.
 */
public interface GameReadyView extends LoadingView {

    public void showReady(KlineGameReady ready);

    public void showResult(KlineGameResultResponse response);

    public void showResultFailure(KlineGameResultResponse response);
}
