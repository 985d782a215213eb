/*
 * Runs two requests started by the user, an update check and a group-join lookup. Each shows a
 * loading message first and reports on the main thread through a CallbackSubscriber bound to the
 * view.
 */
package com.teldelia.app.presenter;

import android.text.TextUtils;

import com.teldelia.app.model.api.ApiServiceFactory;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.JoinQQGroupResponse;
import com.teldelia.app.model.response.UpdateResponse;
import com.teldelia.app.model.subscriber.CallbackSubscriber;
import com.teldelia.app.view.UpdateView;
import com.teldelia.kline.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdatePresenter extends SimplePresenter<UpdateView> {

    public void checkUpdate() {
        // Needs an attached view, and the loading text is set before the request starts.
        getView().showLoading(R.string.requesting);
        // Same checkForUpdate request as HomePresenter.checkUpdate, here preceded by a loading
        // message.
        ApiServiceFactory.getApiService().checkForUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackSubscriber<UpdateResponse>(getView()) {
                    @Override
                    public void handleValue(UpdateResponse result) {
                        // A view detached during the request receives neither outcome.
                        if (UpdatePresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(result)) {
                                UpdatePresenter.this.getView().showUpdate(result);
                            } else {
                                UpdatePresenter.this.getView().showResult(result);
                            }
                        }
                    }
                });
    }

    public void joinQqGroup() {
        getView().showLoading(R.string.requesting);
        ApiServiceFactory.getApiService().getQQGroup()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackSubscriber<JoinQQGroupResponse>(getView()) {
                    @Override
                    public void handleValue(JoinQQGroupResponse result) {
                        if (UpdatePresenter.this.isViewAttached()) {
                            // Success also needs a non-empty group key, so an OK response with a
                            // null or empty key goes to showFailure.
                            if (HttpResponse.isResponseOk(result) && !TextUtils.isEmpty(result.getGroupKeyA())) {
                                UpdatePresenter.this.getView().showQQGroup(result);
                            } else {
                                UpdatePresenter.this.getView().showFailure(result);
                            }
                        }
                    }
                });
    }
}
