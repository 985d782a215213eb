/*
 * Runs one Retrofit request at a time through loading, loaded and invalid flags. loadData cancels
 * the old call and enqueues the one from createCall. The shared callback then shows a valid body,
 * toasts an invalid body or a parsed error body, or reports a network error. refresh loads only
 * while nothing is loaded, and onDestroy cancels the pending call.
 */
package com.teldelia.app.presenter;

import android.text.TextUtils;

import com.teldelia.app.model.api.ApiService;
import com.teldelia.app.model.api.ApiServiceFactory;
import com.teldelia.app.model.api.ErrorResponseParser;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.view.LoadingView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The base presenter implementation
 */
public abstract class RetrofitPresenter<T extends HttpResponse, V extends LoadingView> extends BasePresenter<T, V> {

    private Call<T> call;
    private boolean loading = false, loaded = false, invalid = false;
    private Callback<T> responseCallback = new Callback<T>() {
        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            T resp = response.body();
            HttpResponse error = null;
            // Retrofit gives a null body for an unsuccessful response, so the error body is parsed
            // instead, and showError can toast its message.
            if (resp == null) {
                error = ErrorResponseParser.parseErrorBody(response);
            } else {
                resp.setStatusCode(ErrorResponseParser.getStatusCode(response));
            }
            if (isViewAttached()) {
                if (resp != null) {
                    handleResponse(resp);
                } else {
                    showError(error);
                }
            }
            // Any HTTP response, even an error or an invalid body, marks the presenter loaded, so
            // refresh will not request again.
            setLoaded(true);
            setLoading(false);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            t.printStackTrace();
            if (isViewAttached()) {
                onLoadError(t);
            }
            // A transport failure leaves loaded false, so the next refresh tries again.
            setLoaded(false);
            setLoading(false);
        }
    };

    public void refresh() {
        if (!isLoaded() && !isLoading()) {
            if (getView() == null) {
                return;
            }
            getView().showEmpty();
            loadData();
        }
    }

    public void onPrepare() {}

    protected ApiService getModelService() {
        return ApiServiceFactory.getApiService();
    }

    protected abstract Call<T> createCall();

    public void loadData() {
        // While a call is in flight this does nothing; call cancelRequest first to force a new
        // request.
        if (!isLoading()) {
            cancelRequest();
            call = createCall();
            if (call != null) {
                setLoading(true);
                call.enqueue(responseCallback);
            } else {
                // With no call to make, the view goes straight to content. This uses the view, so
                // one must be attached.
                getView().showContent();
            }
        }
    }

    public void cancelRequest() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        setLoading(false);
    }

    /**
     * Called when presenter destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }

    public void onLoadError(Throwable e) {
        getView().showNetworkError();
    }

    public void handleResponse(T response) {
        // An invalid body is toasted, onResult is skipped and showContent is not called.
        if (isInvalid(response)) {
            showError(response);
            setInvalid(true);
            return;
        }
        getView().showContent();
        onResult(response);
        setInvalid(false);
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public void showError(HttpResponse response) {
        if (response == null || TextUtils.isEmpty(response.getMsg())) {
            // Falls back to the view's getRequestId when there is no message, as with a null
            // response or an empty msg.
            getView().showToast(getView().getRequestId());
        } else {
            getView().showToast(response.getMsg());
        }
    }


    public boolean isInvalid(T response) {
        return response == null || !response.isStatusOK();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
