/*
 * Requests the index data without showing a loading message, and handles the reply on the main
 * thread. An OK response with its nested payload goes to showEtoro, and any other response goes
 * whole to showResult.
 */
package com.teldelia.app.presenter;

import com.teldelia.app.model.api.ApiServiceFactory;
import com.teldelia.app.model.response.EtoroResponse;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.subscriber.RequestSubscriber;
import com.teldelia.app.view.EtoroView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EtoroPresenter extends SimplePresenter<EtoroView> {

    public void loadEtoro() {
        ApiServiceFactory.getApiService().observeIndex()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // RequestSubscriber is untyped, so the value is cast here, and a different
                        // response type would throw ClassCastException.
                        handleEtoro((EtoroResponse) o);
                    }

                    private void handleEtoro(EtoroResponse response) {
                        if (EtoroPresenter.this.isViewAttached()) {
                            // An OK status alone is not enough: a missing nested payload is also
                            // treated as failure.
                            if (HttpResponse.isResponseOk(response) && response.getEtoro() != null) {
                                EtoroPresenter.this.getView().showEtoro(response.getEtoro());
                            } else {
                                EtoroPresenter.this.getView().showResult(response);
                            }
                        }
                    }
                });
    }
}
