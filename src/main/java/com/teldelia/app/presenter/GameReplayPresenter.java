package com.teldelia.app.presenter;

import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.KlineGameReplayResponse;
import com.teldelia.app.view.GameReplayView;

import retrofit2.Call;

/**
 * Raw RetrofitPresenter type. The view must be a GameReplayView and responses a
 * KlineGameReplayResponse, or the casts fail.
 */
public class GameReplayPresenter extends RetrofitPresenter {

    private String replayId;

    @Override
    public void onResult(HttpResponse result) {
        KlineGameReplayResponse response = (KlineGameReplayResponse) result;
        showReplay(response);
    }

    public GameReplayPresenter(String replayId) {
        this.replayId = replayId;
    }

    @Override
    protected Call<KlineGameReplayResponse> createCall() {
        return getModelService().getGameReplay(replayId);
    }

    @Override
    public boolean isInvalid(HttpResponse response) {
        return isInvalidReplay((KlineGameReplayResponse) response);
    }

    /**
     * A replay needs an OK status, a game with kline data and a user. Missing any of them sends it
     * to showError.
     */
    public boolean isInvalidReplay(KlineGameReplayResponse replayResponse) {
        return super.isInvalid(replayResponse) || replayResponse.getGame() == null
                || replayResponse.getGame().kline == null || replayResponse.getUser() == null;
    }

    public void showReplay(KlineGameReplayResponse result) {
        ((GameReplayView) getView()).showReplay(result);
    }
}
