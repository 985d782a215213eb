package com.teldelia.app.model.api;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

import rx.b_2;
import rx.f_2;

final class RxCallAdapterWrapper {
    /**
     * Passes the response type through unchanged and calls a() on every b_2 the wrapped adapter
     * produces to get the f_2.
     */
    static CallAdapter<f_2<?>> wrap(final CallAdapter<b_2<?>> adapter){
        return new CallAdapter<f_2<?>>(){
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            public <R> f_2<?> adapt(Call<R> call) {
                return adapter.adapt(call).a();
            }
        };
    }
}
