package com.teldelia.app.presenter;

import com.teldelia.app.model.api.ApiServiceFactory;
import com.teldelia.app.model.response.CheckinResponse;
import com.teldelia.app.model.response.FeedbackResponse;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.LoginResponse;
import com.teldelia.app.model.response.UpdateResponse;
import com.teldelia.app.model.response.UserResponse;
import com.teldelia.app.model.subscriber.RequestSubscriber;
import com.teldelia.app.view.UserView;
import com.teldelia.app.util.UserSession;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Home-screen requests without a loading state. Each subscriber checks that the view is still
 * attached before updating it.
 */
public class HomePresenter extends SimplePresenter<UserView> {

    /**
     * Auto login with type 0, the same request SplashPresenter makes.
     */
    public void autoLogin() {
        ApiServiceFactory.getApiService().observeLoginType(0)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        LoginResponse response = (LoginResponse) o;
                        saveLogin(response);
                    }

                    void saveLogin(LoginResponse response) {
                        // The context comes from the view, so the session is stored only while a
                        // view with a context exists. A detached view means the login is not
                        // saved.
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
                        // Only an OK response is shown, and failures leave the view unchanged.
                        if (HttpResponse.isResponseOk(response) && HomePresenter.this.isViewAttached()) {
                            HomePresenter.this.getView().showLogin(response);
                        }
                    }
                });
    }

    /**
     * Unlike UpdatePresenter.checkUpdate, no loading state is shown. Non-OK results still reach
     * showResult.
     */
    public void checkUpdate() {
        ApiServiceFactory.getApiService().checkForUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleUpdate((UpdateResponse) o);
                    }

                    private void handleUpdate(UpdateResponse response) {
                        if (HomePresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(response)) {
                                HomePresenter.this.getView().showUpdate(response);
                            } else {
                                HomePresenter.this.getView().showResult(response);
                            }
                        }
                    }
                });
    }

    public void checkin(String pkid) {
        ApiServiceFactory.getApiService().getCheckinStatus(pkid)
                .delaySubscription(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleCheckin((CheckinResponse) o);
                    }

                    private void handleCheckin(CheckinResponse response) {
                        // The check-in view is shown only when the status is OK and the user has
                        // not checked in yet. Every other case shows nothing.
                        if (HomePresenter.this.isViewAttached() && HttpResponse.isResponseOk(response) && !response.getIsCheckin()) {
                            HomePresenter.this.getView().showCheckin(response);
                        }
                    }
                });
    }

    public void loadUser(String pkid) {
        ApiServiceFactory.getApiService().observeUserInfo(pkid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleUser((UserResponse) o);
                    }

                    private void handleUser(UserResponse response) {
                        // An OK response without a user is ignored.
                        if (HomePresenter.this.isViewAttached() && HttpResponse.isResponseOk(response) && response.getUser() != null) {
                            HomePresenter.this.getView().showUser(response);
                        }
                    }
                });
    }

    public void loadFeedback() {
        ApiServiceFactory.getApiService().observeFeedback()
                .delaySubscription(1500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleFeedback((FeedbackResponse) o);
                    }

                    private void handleFeedback(FeedbackResponse response) {
                        // A null conversation list is ignored even when the status is OK.
                        if (HttpResponse.isResponseOk(response) && response.getConversations() != null && HomePresenter.this.isViewAttached()) {
                            HomePresenter.this.getView().showFeedback(response);
                        }
                    }
                });
    }
}
