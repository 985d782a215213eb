/*
 * Builds the shared Retrofit client for ApiService and the Gson setup that parses its responses.
 * getApiService creates the service once, on first use, wiring in the Gson converter, the RxJava
 * call adapter and the OkHttp client from HttpClientFactory. The Gson setup replaces the stock
 * handling of booleans and numbers, so the server may send numbers as quoted strings and booleans
 * as 0/1, and numbers that cannot be parsed become null instead of an error. KlineGameReady is
 * also run through a post-parse hook.
 */
package com.teldelia.app.model.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.teldelia.app.model.entity.GsonDeserializeListener;
import com.teldelia.app.model.entity.game.KlineGameReady;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * @ Description  api 服务接口
 */

public class ApiServiceFactory {
    /**
     * volatile lets the double-checked locking in getApiService hand a fully built service to
     * other threads.
     */
    private static volatile ApiService apiService;

    /**
     * The kline.api.url system property overrides the default. Retrofit requires a base URL that
     * ends in a slash, so a relative path such as trade/index is appended after v1/.
     */
    private static String getBaseUrl(){
        return System.getProperty("kline.api.url", "https://game-api.example/api/v1/");
    }


    public static ApiService getApiService(){
        if(apiService == null){
            synchronized (ApiServiceFactory.class) {
                if(apiService == null){
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl(getBaseUrl());
                    builder.addConverterFactory(GsonConverterFactory.create(createGsonBuilder().create()));
                    builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
                    // Shares HttpClientFactory's client, so every request made through this
                    // service passes through the header and signing interceptor.
                    builder.client(HttpClientFactory.getHttpClient());
                    apiService = builder.build().create(ApiService.class);
                }
            }
        }
        return apiService;
    }

    /**类型转换处理，解决反序列化不一致问题**/
    public static GsonBuilder createGsonBuilder(){
        GsonBuilder builder = createBaseGsonBuilder();
        // ListenerDeserializer builds its own Gson from the base builder only, so its inner parse
        // of KlineGameReady does not come back to this registration.
        builder.registerTypeAdapter(KlineGameReady.class, new ListenerDeserializer<>(KlineGameReady.class));
        return builder;
    }

    /**
     * Each converter is registered for both the boxed and the primitive type, because Gson looks
     * adapters up by exact type; without this, a field declared as int would bypass the Integer
     * adapter.
     */
    private static GsonBuilder createBaseGsonBuilder(){
        GsonBuilder builder = new GsonBuilder();
        BooleanDeserializer booleanDeserializer = new BooleanDeserializer();
        DoubleTypeAdapter doubleTypeAdapter = new DoubleTypeAdapter();
        FloatTypeAdapter floatTypeAdapter = new FloatTypeAdapter();
        IntegerTypeAdapter integerTypeAdapter = new IntegerTypeAdapter();
        LongTypeAdapter longTypeAdapter = new LongTypeAdapter();
        builder.registerTypeAdapter(Boolean.class, booleanDeserializer);
        builder.registerTypeAdapter(boolean.class, booleanDeserializer);
        builder.registerTypeAdapter(Double.class, doubleTypeAdapter);
        builder.registerTypeAdapter(double.class, doubleTypeAdapter);
        builder.registerTypeAdapter(Float.class, floatTypeAdapter);
        builder.registerTypeAdapter(float.class, floatTypeAdapter);
        builder.registerTypeAdapter(Integer.class, integerTypeAdapter);
        builder.registerTypeAdapter(int.class, integerTypeAdapter);
        builder.registerTypeAdapter(Long.class, longTypeAdapter);
        builder.registerTypeAdapter(long.class, longTypeAdapter);
        return builder;
    }

    /**
     * Accepts numeric flags as well as JSON booleans: 1 or "1" gives true, and any other integer
     * gives false. A value that does not parse as an int, such as true or "true", falls back to
     * getAsBoolean.
     */
    private static class BooleanDeserializer implements JsonDeserializer<Boolean>{

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseBoolean(json, typeOfT, context);
        }

        public Boolean parseBoolean(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException{
            Boolean result;
            try{
                result = json.getAsInt() == 1;
            }catch (NumberFormatException n){
                result = json.getAsBoolean();
            }
            return result;
        }
    }

    private static class LongTypeAdapter extends TypeAdapter<Long>{
        @Override
        public Long read(JsonReader in) throws IOException {
            return readLong(in);
        }

        @Override
        public void write(JsonWriter out, Long value) throws IOException {
            writeLong(out, value);
        }

        public void writeLong(JsonWriter out, Long value) throws IOException{
            if(value == null){
                out.nullValue();
            }else{
                out.value(value);
            }
        }

        /**
         * JsonReader.nextString accepts both number and string tokens, so 12 and "12" both give
         * 12. A decimal such as "12.9" fails Long.valueOf and is truncated toward zero through a
         * double, giving 12. Text that is not a number gives null, which leaves a primitive long
         * field at its default.
         */
        public Long readLong(JsonReader in) throws IOException{
            Long result = null;
            if(in.peek() == JsonToken.NULL){
                in.nextNull();
            }else{
                String content = in.nextString();
                try{
                    result = Long.valueOf(content);
                }catch (NumberFormatException n){
                    try{
                        double value = Double.parseDouble(content);
                        result = (long)value;
                    }catch (Exception e){
                    }
                }
            }
            return result;
        }
    }

    private static class IntegerTypeAdapter extends TypeAdapter<Integer>{
        @Override
        public Integer read(JsonReader in) throws IOException {
            return readInteger(in);
        }

        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            writeInteger(out, value);
        }

        public void writeInteger(JsonWriter out, Integer value) throws IOException{
            if(value == null){
                out.nullValue();
            }else {
                out.value(value);
            }
        }

        /**
         * Follows the same path as readLong, so "3.7" becomes 3. An out-of-range value such as
         * 3000000000 fails Integer.valueOf, and the double cast clamps it to 2147483647. A
         * boolean, array or object token makes nextString throw IllegalStateException, which is
         * not caught here.
         */
        public Integer readInteger(JsonReader in) throws IOException{
            Integer result = null;
            if(in.peek() == JsonToken.NULL){
                in.nextNull();
            }else{
                String content = in.nextString();
                try{
                    result = Integer.valueOf(content);
                }catch (NumberFormatException n){
                    try {
                        double value = Double.parseDouble(content);
                        result = (int) value;
                    }catch (Exception e){
                    }
                }
            }
            return result;
        }
    }

    private static class FloatTypeAdapter extends TypeAdapter<Float>{
        @Override
        public Float read(JsonReader in) throws IOException {
            return readFloat(in);
        }

        @Override
        public void write(JsonWriter out, Float value) throws IOException {
            writeFloat(out, value);
        }

        public void writeFloat(JsonWriter out, Float value) throws IOException{
            if(value == null){
                out.nullValue();
            }else{
                out.value(value);
            }
        }

        /**
         * There is no integer-style fallback here: any text that Float.valueOf rejects, including
         * an empty string, yields null.
         */
        public Float readFloat(JsonReader in) throws IOException{
            Float result = null;
            if(in.peek() == JsonToken.NULL){
                in.nextNull();
            }else{
                String content = in.nextString();
                try{
                    result = Float.valueOf(content);
                }catch (NumberFormatException n){
                }
            }
            return result;
        }
    }

    private static class DoubleTypeAdapter extends TypeAdapter<Double>{
        @Override
        public Double read(JsonReader in) throws IOException {
            return readDouble(in);
        }

        @Override
        public void write(JsonWriter out, Double value) throws IOException {
            writeDouble(out, value);
        }

        public void writeDouble(JsonWriter out, Double value) throws IOException{
            if(value == null){
                out.nullValue();
            }else {
                out.value(value);
            }
        }


        /**
         * As in readFloat, a rejected string such as "" or "n/a" becomes null rather than failing
         * the whole parse.
         */
        public Double readDouble(JsonReader in) throws IOException{
            Double result = null;
            if(in.peek() == JsonToken.NULL){
                in.nextNull();
            }else{
                String content = in.nextString();
                try{
                    result = Double.valueOf(content);
                }catch (NumberFormatException n){
                }
            }
            return result;
        }
    }

    /**
     * Parses the object with a separate base Gson, then calls onDeserialize on the result, passing
     * that Gson, the raw JSON tree, the requested type and the context.
     */
    private static class ListenerDeserializer<T extends GsonDeserializeListener> implements JsonDeserializer{

        private Class<T> listenerClass;
        private Gson gson;

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return deserializeListener(json, typeOfT, context);
        }

        public ListenerDeserializer(Class<T> listenerClass){
            this.listenerClass = listenerClass;
            // Built once per deserializer from the base builder, which lacks this deserializer.
            // The inner fromJson therefore uses default reflection plus the number and boolean
            // adapters instead of calling back into this class.
            this.gson = createBaseGsonBuilder().create();
        }

        public T deserializeListener(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException{
            // The hook runs on this result before it is returned, so the caller only receives the
            // object after onDeserialize has finished.
            T obj = gson.fromJson(json, listenerClass);
            obj.onDeserialize(gson, json, typeOfT, context);
            return obj;
        }
    }
}
