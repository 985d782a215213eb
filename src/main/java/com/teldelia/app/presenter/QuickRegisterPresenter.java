/*
 * Registers the device by its udid. When the response is OK it stores the returned login in
 * UserSession on the IO thread, then on the main thread it reports success through showLogin and
 * anything else through showResult. The chain matches LoginPresenter's, with a different request,
 * loading text and failure method.
 */
package com.teldelia.app.presenter;

import com.teldelia.app.KlineApplication;
import com.teldelia.app.model.api.ApiServiceFactory;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.LoginResponse;
import com.teldelia.app.model.subscriber.CallbackSubscriber;
import com.teldelia.app.view.AuthView;
import com.teldelia.app.util.UserSession;
import com.teldelia.app.util.Utf8UrlCodec;
import com.teldelia.kline.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QuickRegisterPresenter extends SimplePresenter<AuthView> {

    public void quickRegister(String udid) {
        // Needs an attached view before anything is sent.
        getView().showLoading(R.string.fast_registering);
        // The hash is derived from the udid alone. The request carries both the hash and the raw
        // udid.
        String hash = Utf8UrlCodec.encodeUtf8(udid);
        ApiServiceFactory.getApiService().fastRegister(hash, udid)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        saveLogin((LoginResponse) o);
                    }

                    void saveLogin(LoginResponse response) {
                        if (HttpResponse.isResponseOk(response)) {
                            // Uses the application context, so the save does not depend on the
                            // view still being attached.
                            UserSession.getInstance().onLoginSuccess(KlineApplication.getKlineApplication(), response, 0);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackSubscriber<LoginResponse>(getView()) {
                    @Override
                    public void handleValue(LoginResponse result) {
                        // If the view was detached in the meantime, nothing is shown, though the
                        // session may already be stored.
                        if (QuickRegisterPresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(result)) {
                                QuickRegisterPresenter.this.getView().showLogin(result);
                            } else {
                                QuickRegisterPresenter.this.getView().showResult(result);
                            }
                        }
                    }
                });
    }
}
