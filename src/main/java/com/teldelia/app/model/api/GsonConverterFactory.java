/*
 * Retrofit converter factory that hands every request and response type to this package's
 * Gson-backed converters, all sharing one Gson instance. Responses are unwrapped from their
 * "result" node by GsonResponseBodyConverter before binding.
 */
package com.teldelia.app.model.api;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit gson解析工厂
 */
public final class GsonConverterFactory extends Converter.Factory {
    
    public static GsonConverterFactory create(Gson gson){
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        // Failing at construction means a missing Gson surfaces when the factory is created rather
        // than at the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
        Annotation[] methodAnnotations, Retrofit retrofit) {
        return new GsonRequestBodyConverter<>(gson, type);
    }
}
