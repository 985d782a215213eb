package com.teldelia.app.presenter;

import com.teldelia.app.model.api.ApiServiceFactory;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.LoginResponse;
import com.teldelia.app.model.subscriber.RequestSubscriber;
import com.teldelia.app.view.LoginLoadingView;
import com.teldelia.app.util.UserSession;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SplashPresenter extends SimplePresenter<LoginLoadingView> {

    /**
     * Holds only the login subscription, so onDestroy can unsubscribe it. The scheduleLaunch chain
     * is not kept.
     */
    private Subscription subscription;

    public void loadSplash() {
        subscription = ApiServiceFactory.getApiService().observeLoginType(0)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        LoginResponse response = (LoginResponse) o;
                        saveLogin(response);
                    }

                    void saveLogin(LoginResponse response) {
                        // The session is stored only while a view with a context is present. After
                        // detach, the login is not saved.
                        if (HttpResponse.isResponseOk(response) && getView() != null && getView().getViewContext() != null) {
                            UserSession.getInstance().onLoginSuccess(getView().getViewContext(), response, 0);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleLogin((LoginResponse) o);
                    }

                    private void handleLogin(LoginResponse response) {
                        // Only an OK login reaches the view.
                        if (HttpResponse.isResponseOk(response) && SplashPresenter.this.isViewAttached()) {
                            SplashPresenter.this.getView().showLogin(response);
                        }
                    }
                });
    }

    /**
     * The emitted empty string is ignored, and only its arrival triggers hiding the login dialog.
     */
    public void scheduleLaunch() {
        rx.Observable.just("")
                .delay(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleLaunch((String) o);
                    }

                    private void handleLaunch(String response) {
                        if (SplashPresenter.this.isViewAttached()) {
                            SplashPresenter.this.getView().hideLoginDialog();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null until loadSplash has run.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
