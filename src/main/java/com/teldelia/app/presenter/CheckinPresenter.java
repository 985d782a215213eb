/*
 * Sends a check-in request for the given pkid on an IO thread and handles the reply on the Android
 * main thread. A successful reply that carries an award goes to showCheckin, and anything else
 * goes to showResult.
 */
package com.teldelia.app.presenter;

import com.teldelia.app.model.api.ApiServiceFactory;
import com.teldelia.app.model.response.CheckinResponse;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.subscriber.CallbackSubscriber;
import com.teldelia.app.view.CheckinView;
import com.teldelia.kline.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckinPresenter extends SimplePresenter<CheckinView> {

    public void loadCheckin(String pkid) {
        // Needs an attached view, because getView() is used before the request is made.
        getView().showLoading(R.string.getting);
        ApiServiceFactory.getApiService().checkin(pkid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackSubscriber<CheckinResponse>(getView()) {
                    @Override
                    public void handleValue(CheckinResponse result) {
                        // The view may have been detached while the request was in flight, and
                        // then the result is dropped.
                        if (CheckinPresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(result) && result.getAward() != null) {
                                CheckinPresenter.this.getView().showCheckin(result);
                            } else {
                                CheckinPresenter.this.getView().showResult(result);
                            }
                        }
                    }
                });
    }
}
