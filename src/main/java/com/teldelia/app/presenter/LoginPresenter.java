/*
 * Logs in with phone, password and device id. It shows a loading message and sends the request
 * with a hash of the three values. When the response is OK it stores the session on the IO thread,
 * then on the main thread it passes the response to showLogin or showLoginFailure.
 */
package com.teldelia.app.presenter;

import com.teldelia.app.KlineApplication;
import com.teldelia.app.model.api.ApiServiceFactory;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.LoginResponse;
import com.teldelia.app.model.subscriber.CallbackSubscriber;
import com.teldelia.app.view.LoginResultView;
import com.teldelia.app.util.UserSession;
import com.teldelia.app.util.Utf8UrlCodec;
import com.teldelia.kline.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginPresenter extends SimplePresenter<LoginResultView> {

    public void login(String phone, String pwd, String udid) {
        // Needs an attached view, because getView() is used at once.
        getView().showLoading(R.string.loginning);
        // The hash input is phone, pwd and udid joined in that order, e.g. "a", "b", "c" give
        // "abc". A null argument enters the string as "null".
        String hash = Utf8UrlCodec.encodeUtf8(phone + pwd + udid);
        ApiServiceFactory.getApiService().login(hash, phone, pwd, udid, 1)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        saveLogin((LoginResponse) o);
                    }

                    // Stores the session only for an OK response, passing 1 as the last argument,
                    // where quick registration and auto login pass 0.
                    void saveLogin(LoginResponse response) {
                        if (HttpResponse.isResponseOk(response)) {
                            // Uses the application context and not the view's, so the session is
                            // stored even if the view has gone.
                            UserSession.getInstance().onLoginSuccess(KlineApplication.getKlineApplication(), response, 1);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackSubscriber<LoginResponse>(getView()) {
                    @Override
                    public void handleValue(LoginResponse result) {
                        // If the view is detached, nothing is shown, although the session may
                        // already be saved.
                        if (LoginPresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(result)) {
                                LoginPresenter.this.getView().showLogin(result);
                            } else {
                                LoginPresenter.this.getView().showLoginFailure(result);
                            }
                        }
                    }
                });
    }

}
