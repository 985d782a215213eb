/*
 * Requests a purchase result for a session token and user id and reports it to a ResultView: the
 * call runs on Schedulers.io(), the reply is handled on the main thread, and the view gets
 * showResult or showResultFailure.
 */
package com.teldelia.app.presenter;

import android.text.TextUtils;

import com.teldelia.app.model.api.ApiServiceFactory;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.ResultResponse;
import com.teldelia.app.model.subscriber.CallbackSubscriber;
import com.teldelia.app.view.ResultView;
import com.teldelia.kline.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResultPresenter extends SimplePresenter<ResultView> {
    public void requestResult(String sessionToken, int userId) {
        getView().showLoading(R.string.requesting);
        ApiServiceFactory.getApiService().purchaseCoins(sessionToken, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CallbackSubscriber<ResultResponse>(getView()) {
                @Override public void handleValue(ResultResponse resultResponse) {
                    // Success needs both an OK response and a non-empty getResult(); an OK reply
                    // whose result is null or "" still goes to showResultFailure, and nothing is
                    // shown once the view is detached.
                    if (ResultPresenter.this.isViewAttached()) if (HttpResponse.isResponseOk(resultResponse) && !TextUtils
                        .isEmpty(resultResponse.getResult())) {
                        ResultPresenter.this.getView().showResult(resultResponse);
                    } else {
                        ResultPresenter.this.getView().showResultFailure(resultResponse);
                    }
                }
            });
    }
}
