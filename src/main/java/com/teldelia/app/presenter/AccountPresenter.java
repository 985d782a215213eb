/*
 * Drives the phone account screens: each method shows a loading message on the AccountView, builds
 * a sign string from its inputs with Utf8UrlCodec.encodeUtf8, and sends the request from
 * ApiServiceFactory on Schedulers.io(). Replies come back on the Android main thread, where a
 * CallbackSubscriber hands each one to handleValue, which picks the view's success or failure
 * callback by HttpResponse.isResponseOk. register and resetPassword also save an OK LoginResponse
 * into UserSession before the view sees it, while bindAccount stores nothing.
 */
package com.teldelia.app.presenter;

import android.os.Build;

import com.teldelia.app.KlineApplication;
import com.teldelia.app.model.api.ApiServiceFactory;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.LoginResponse;
import com.teldelia.app.model.response.SubmitResponse;
import com.teldelia.app.model.subscriber.CallbackSubscriber;
import com.teldelia.app.view.AccountView;
import com.teldelia.app.util.UserSession;
import com.teldelia.app.util.Utf8UrlCodec;
import com.teldelia.kline.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Each public method calls getView().showLoading at once, so a view must be attached when it is
 * called, while the later callbacks check isViewAttached before touching the view.
 */
public class AccountPresenter extends SimplePresenter<AccountView> {

    public void register(String phone, String pwd, String udid) {
        getView().showLoading(R.string.registering);
        // The sign input is the fields joined with no separator in this order, e.g. phone "138",
        // pwd "pw", udid "42" give "138pw42"; reordering them changes the sign.
        String sign = Utf8UrlCodec.encodeUtf8(phone + pwd + udid);
        // The platform name and the device's Android release and model are read from
        // android.os.Build at call time and go with the request, but they are not part of the
        // sign.
        ApiServiceFactory.getApiService()
            .registerByPhone(sign, phone, pwd, udid, "Android", Build.VERSION.RELEASE, Build.MODEL)
            .subscribeOn(Schedulers.io()).doOnNext(new Action1() {
            // stores the session before the view is notified
            @Override public void call(Object o) {
                // The raw Action1 receives an Object, so the value is cast to LoginResponse;
                // doOnNext runs this on the io thread, before observeOn moves delivery to the main
                // thread.
                saveLogin((LoginResponse) o);
            }

            public void saveLogin(LoginResponse loginResponse) {
                // A reply that is not OK leaves the stored session untouched, and the view still
                // gets it through showLoginFailure.
                if (HttpResponse.isResponseOk(loginResponse)) {
                    UserSession.getInstance()
                        .onLoginSuccess(KlineApplication.getKlineApplication(), loginResponse, 1);
                }
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CallbackSubscriber<LoginResponse>(getView()) {
                @Override public void handleValue(LoginResponse loginResponse) {
                    // The else binds to the inner if, so a detached view gets neither callback;
                    // with a view attached, an OK reply goes to showLogin and any other to
                    // showLoginFailure.
                    if (AccountPresenter.this.isViewAttached()) if (HttpResponse.isResponseOk(loginResponse)) {
                        AccountPresenter.this.getView().showLogin(loginResponse);
                    } else {
                        AccountPresenter.this.getView().showLoginFailure(loginResponse);
                    }
                }
            });
    }

    public void resetPassword(String phone, String pwd, String udid) {
        getView().showLoading(R.string.resetting_passwording);
        // Same sign rule as register: phone, pwd, then udid, with no separator.
        String sign = Utf8UrlCodec.encodeUtf8(phone + pwd + udid);
        // Same flow as register, but forgetPwd takes no device fields; an OK reply is saved as a
        // login too, so the user ends up signed in after a reset.
        ApiServiceFactory.getApiService()
            .forgetPwd(sign, phone, pwd, udid)
            .subscribeOn(Schedulers.io()).doOnNext(new Action1() {
            // stores the session before the view is notified
            @Override public void call(Object o) {
                saveLogin((LoginResponse) o);
            }

            public void saveLogin(LoginResponse loginResponse) {
                if (HttpResponse.isResponseOk(loginResponse)) {
                    UserSession.getInstance()
                        .onLoginSuccess(KlineApplication.getKlineApplication(), loginResponse, 1);
                }
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CallbackSubscriber<LoginResponse>(getView()) {
                @Override public void handleValue(LoginResponse loginResponse) {
                    // As in register, nothing reaches a detached view; the reset success and
                    // failure callbacks both receive the LoginResponse.
                    if (AccountPresenter.this.isViewAttached()) if (HttpResponse.isResponseOk(loginResponse)) {
                        AccountPresenter.this.getView().showResetPassword(loginResponse);
                    } else {
                        AccountPresenter.this.getView().showResetPasswordFailure(loginResponse);
                    }
                }
            });
    }

    public void bindAccount(String phone, String pwd, String udid, String uid) {
        getView().showLoading(R.string.binding);
        // Here the uid comes last, after phone, pwd and udid, e.g. "138", "pw", "42", "a1" give
        // "138pw42a1".
        String sign = Utf8UrlCodec.encodeUtf8(phone + pwd + udid + uid);
        // With no doOnNext step, binding stores nothing in UserSession; the SubmitResponse only
        // goes to showSubmit or showSubmitFailure on the main thread.
        ApiServiceFactory.getApiService().bindPhone(sign, phone, pwd, udid, uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CallbackSubscriber<SubmitResponse>(getView()) {
                @Override public void handleValue(SubmitResponse resultResponse) {
                    if (AccountPresenter.this.isViewAttached()) if (HttpResponse.isResponseOk(resultResponse)) {
                        AccountPresenter.this.getView().showSubmit(resultResponse);
                    } else {
                        AccountPresenter.this.getView().showSubmitFailure(resultResponse);
                    }
                }
            });
    }
}
