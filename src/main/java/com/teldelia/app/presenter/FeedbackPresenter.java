/*
 * Loads the feedback conversations through the RetrofitPresenter cycle, where createCall is
 * followed by validation and then onResult. New feedback is posted through a separate Rx request,
 * and its success or failure goes to the view on the main thread.
 */
package com.teldelia.app.presenter;

import com.teldelia.app.model.api.ApiServiceFactory;
import com.teldelia.app.model.response.FeedbackResponse;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.subscriber.CallbackSubscriber;
import com.teldelia.app.view.FeedbackView;
import com.teldelia.kline.R;

import retrofit2.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackPresenter extends RetrofitPresenter<FeedbackResponse, FeedbackView> {


    @Override
    protected Call<FeedbackResponse> createCall() {
        return getModelService().getFeedback();
    }

    @Override
    public void onResult(FeedbackResponse response) {
        // Called from handleResponse after the validity check passes. The default check looks only
        // at null and status, so the conversation list itself may still be null here.
        getView().showConversations(response.getConversations());
    }

    public void sendFeedback(String content) {
        // Needs an attached view. The loading message is shown before the request is issued.
        getView().showLoading(R.string.sending);
        ApiServiceFactory.getApiService().sendFeedback(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackSubscriber<FeedbackResponse>(getView()) {
                    @Override
                    public void handleValue(FeedbackResponse result) {
                        if (FeedbackPresenter.this.isViewAttached()) {
                            if (HttpResponse.isResponseOk(result)) {
                                FeedbackPresenter.this.getView().showFeedback(result);
                            } else {
                                FeedbackPresenter.this.getView().showFeedbackFailure(result);
                            }
                        }
                    }
                });
    }
}
