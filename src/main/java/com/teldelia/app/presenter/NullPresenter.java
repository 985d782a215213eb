/*
 * Does nothing: refresh is empty, and because createCall returns null, a direct loadData only
 * calls showContent on the view.
 */
package com.teldelia.app.presenter;

import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.view.LoadingView;

import retrofit2.Call;

public class NullPresenter extends RetrofitPresenter<HttpResponse, LoadingView> {

    @Override
    public void onResult(HttpResponse result) {

    }

    @Override
    public void refresh() {

    }

    @Override
    protected Call<HttpResponse> createCall() {
        return null;
    }
}
