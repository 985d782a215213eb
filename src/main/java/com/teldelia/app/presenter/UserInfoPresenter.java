/*
 * Loads and edits one user's profile for a UserDetailView, keyed by the uid of the User given to
 * the constructor. Loading goes through RetrofitPresenter: createCall builds the getUserInfo call,
 * isInvalid decides whether a reply is unusable, and onResult passes the user to the view.
 * Nickname and picture changes go through updateUserInfo with Rx, each sending a one-entry map;
 * only the nickname request is kept in subscription, so a newer one can replace it and onDestroy
 * can cancel it.
 */
package com.teldelia.app.presenter;

import com.teldelia.app.model.entity.User;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.UserResponse;
import com.teldelia.app.model.subscriber.CallbackSubscriber;
import com.teldelia.app.view.UserDetailView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserInfoPresenter extends RetrofitPresenter {

    /**
     * Supplies the uid for every request, read each time a call is built.
     */
    private User user;

    /**
     * Latest nickname update; null until updateNickname first runs.
     */
    private Subscription subscription;

    public UserInfoPresenter(User user) {
        this.user = user;
    }

    @Override protected Call<UserResponse> createCall() {
        return getModelService().getUserInfo(user.uid);
    }

    @Override public boolean isInvalid(HttpResponse response) {
        return isInvalidResponse((UserResponse) response);
    }

    public boolean isInvalidResponse(UserResponse response) {
        // Calls RetrofitPresenter's isInvalid through super, because calling isInvalid here would
        // reach the override and loop back into this method; a reply that passes the base check
        // but carries no user is still invalid.
        return super.isInvalid(response) || response.getUser() == null;
    }

    @Override public void onResult(HttpResponse response) {
        showUser((UserResponse) response);
    }

    /**
     * The view is cast to UserDetailView, so this presenter must be attached to one.
     */
    public void showUser(UserResponse response) {
        ((UserDetailView) getView()).showUserDetail(response.getUser());
    }

    public void updateNickname(String nickname) {
        HashMap<String, String> params = new HashMap<>();
        params.put("nickname", nickname);
        // Cancelling the previous request together with the one-second delay below means rapid
        // edits send only the last one: calls at 0 s and 0.5 s leave just the second, sent at
        // about 1.5 s.
        if (subscription != null) subscription.unsubscribe();
        subscription = getModelService().updateUserInfo(user.uid, params).delaySubscription(1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            new CallbackSubscriber<HttpResponse>(getView()) {
                @Override public void handleValue(HttpResponse resultResponse) {
                    if (UserInfoPresenter.this.isViewAttached()) {
                        if (HttpResponse.isResponseOk(resultResponse)) {
                            ((UserDetailView) UserInfoPresenter.this.getView()).showNicknameUpdated(resultResponse);
                        } else {
                            ((UserDetailView) UserInfoPresenter.this.getView()).showNicknameFailed(resultResponse);
                        }
                    }
                }
            });
    }

    public void updatePicture(String picture) {
        HashMap<String, String> params = new HashMap<>();
        params.put("picture", picture);
        // The result is not stored, so repeated picture updates all run and onDestroy does not
        // cancel them.
        getModelService().updateUserInfo(user.uid, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CallbackSubscriber<HttpResponse>(getView()) {
                @Override public void handleValue(HttpResponse resultResponse) {
                    if (UserInfoPresenter.this.isViewAttached()) {
                        if (HttpResponse.isResponseOk(resultResponse)) {
                            ((UserDetailView) UserInfoPresenter.this.getView()).showPictureUpdated(resultResponse);
                        } else {
                            ((UserDetailView) UserInfoPresenter.this.getView()).showPictureFailed(resultResponse);
                        }
                    }
                }
            });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Stops a nickname update still waiting out its delay, so it is neither sent nor reported
        // after the presenter is destroyed.
        if (subscription != null) subscription.unsubscribe();
    }
}
