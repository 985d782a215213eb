package com.teldelia.app.model.api;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

import rx.Observable;
import rx.Single;

final class RxCallAdapterWrapper {
    /**
     * Passes the response type through unchanged and calls toSingle() on every Observable the wrapped adapter
     * produces to get the Single.
     */
    static CallAdapter<Single<?>> wrap(final CallAdapter<Observable<?>> adapter){
        return new CallAdapter<Single<?>>(){
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            public <R> Single<?> adapt(Call<R> call) {
                return adapter.adapt(call).toSingle();
            }
        };
    }
}
