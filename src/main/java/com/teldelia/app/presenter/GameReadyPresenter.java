package com.teldelia.app.presenter;

import com.teldelia.app.model.api.ApiServiceFactory;
import com.teldelia.app.model.entity.game.KlineGameReady;
import com.teldelia.app.model.entity.game.KlineGameResult;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.KlineGameResultResponse;
import com.teldelia.app.model.subscriber.RequestSubscriber;
import com.teldelia.app.view.GameReadyView;
import com.teldelia.app.util.Utf8UrlCodec;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Raw RetrofitPresenter type. The view must be a GameReadyView and responses a KlineGameReady.
 */
public class GameReadyPresenter extends RetrofitPresenter {

    @Override
    public void onResult(HttpResponse result) {
        KlineGameReady response = (KlineGameReady) result;
        showReady(response);
    }

    @Override
    public boolean isInvalid(HttpResponse response) {
        return isReadyInvalid((KlineGameReady) response);
    }

    /**
     * Same guard as the base refresh, but without calling showEmpty first.
     */
    @Override
    public void refresh() {
        if (!isLoaded() && !isLoading()) {
            if (getView() == null) {
                return;
            }
            loadData();
        }
    }

    @Override
    protected Call<KlineGameReady> createCall() {
        return getModelService().startKlineGame();
    }

    public boolean isReadyInvalid(KlineGameReady gameReady) {
        // Needs more than 60 kline entries. Exactly 60 or fewer counts as invalid, as does a null
        // array.
        return super.isInvalid(gameReady) || gameReady.kline == null || gameReady.kline.length <= 60;
    }

    public void showReady(KlineGameReady result) {
        ((GameReadyView) getView()).showReady(result);
    }


    public void submitResult(KlineGameResult result) {
        // The leading "" forces string concatenation, so values 12 and 3 give "123", not 15.
        String hash = Utf8UrlCodec.encodeUtf8("" + result.during_up_per + result.earn_roi);
        // Uses its own request, so submitting does not affect the loading or loaded flags.
        ApiServiceFactory.getApiService().uploadGameResult(hash, result.pkid, result.during_up_per, result.earn_roi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        KlineGameResultResponse response = (KlineGameResultResponse) o;
                        handleResult(response);
                    }

                    void handleResult(KlineGameResultResponse result) {
                        if (GameReadyPresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(result)) {
                                ((GameReadyView) GameReadyPresenter.this.getView()).showResult(result);
                            } else {
                                ((GameReadyView) GameReadyPresenter.this.getView()).showResultFailure(result);
                            }
                        }
                    }
                });
    }


}
