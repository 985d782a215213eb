/*
 * Builds the OkHttpClient shared by ApiService, whose interceptor rewrites each outgoing request.
 * Each request gets a user agent, fixed accept and content headers, the app version, client type,
 * channel and a per-second timestamp, plus the stored access token when present. It also gets a
 * CAnswer signature computed from those values and the request's secret header, which is then
 * removed. Version name and channel are kept in static fields once they are read as non-null.
 */
package com.teldelia.app.model.api;

import android.os.Build;
import android.text.TextUtils;

import com.teldelia.app.KlineApplication;
import com.teldelia.app.util.DensityUtils;
import com.teldelia.app.util.ShNative;
import com.teldelia.app.util.Utf8UrlCodec;

import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @ Description  http client 拦截请求
 */

public class HttpClientFactory {
    private static OkHttpClient httpClient;
    private static String userAgent;

    private static String appVersion;
    private static String channelName;
    public static OkHttpClient getHttpClient(){
        if(httpClient == null){
            synchronized (HttpClientFactory.class) {
                if(httpClient == null){
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.addInterceptor(new HeaderInterceptor());
                    builder.connectTimeout(5, TimeUnit.SECONDS);
                    builder.readTimeout(5, TimeUnit.SECONDS);
                    httpClient = builder.build();
                }
            }
        }
        return httpClient;
    }

    /**
     * Built on the first call and cached; for example, versionCode 12 on SDK 28 gives
     * KlineFight/ver_12/sdk_28.
     */
    private static String buildUserAgent(){
        if(TextUtils.isEmpty(userAgent)){
            String versionCodeFlag = "/ver_" + KlineApplication.getKlineApplication().getPackageInfo().versionCode;
            String sdkFlag = "/sdk_" + Build.VERSION.SDK_INT;
            userAgent = "KlineFight" + versionCodeFlag + sdkFlag;
        }
        return userAgent;
    }

    static class HeaderInterceptor implements Interceptor{

        /**
         * When non-empty, each entry is added after the signature, so these headers do not take
         * part in CAnswer.
         */
        public Hashtable<String,String> extraHeaders;

        public HeaderInterceptor(){
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request.Builder builder = originalRequest.newBuilder();
            // The replay endpoint has its own host; the kline.replay.url setting replaces it.
            HttpUrl replay = HttpUrl.parse(System.getProperty("kline.replay.url", ""));
            // With the default empty property, parsing fails and replay is null, so requests are
            // left untouched unless the property is set. Only the scheme, host and port change;
            // the path and query stay.
            if(replay != null && "game-replay.example".equals(originalRequest.url().host())){
                builder.url(originalRequest.url().newBuilder().scheme(replay.scheme()).host(replay.host()).port(replay.port()).build());
            }
            builder.addHeader("User-Agent", buildUserAgent());
            builder.addHeader("Accept","application/json");
            builder.addHeader("Content-type","application/json;charset=UTF-8");
            if(appVersion == null){
                appVersion = DensityUtils.getVersionName(KlineApplication.getKlineApplication());
            }
            if(channelName == null){
                channelName = DensityUtils.getMetaData(KlineApplication.getKlineApplication(), "UMENG_CHANNEL");
            }
            // Whole seconds since the epoch, e.g. 12345678 ms gives "12345". The same value is
            // sent as CSecret and fed into the signature, so the two always match.
            String timeSeconds = String.valueOf(System.currentTimeMillis()/1000);
            String clientType = "Android";
            builder.addHeader("CAppVersion", appVersion);
            builder.addHeader("CSecret", timeSeconds);
            builder.addHeader("ClientType", clientType);
            builder.addHeader("CChannelName", channelName);
            String token = KlineApplication.getKlineApplication().getPreConfig().getToken();
            if(!TextUtils.isEmpty(token)){
                builder.addHeader("AccessToken", token);
            }
            // Read from the original request before the header is removed, so the value still
            // reaches computeSignature.
            String secret = Utf8UrlCodec.decodeUtf8(originalRequest.header("secret"));
            // the "secret" header only goes into the signature and is not sent on
            builder.removeHeader("secret");
            builder.addHeader("CAnswer", computeSignature(appVersion, clientType, channelName, timeSeconds, secret));
            if(extraHeaders != null && extraHeaders.size() > 0){
                for(String key : extraHeaders.keySet()){
                    builder.addHeader(key, extraHeaders.get(key));
                }
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * Joins the values with no separator: "1.0", "Android", "ch", "12345" and a null secret give
     * "1.0Androidch12345". That string is passed to ShNative.encodeValue to produce the header
     * value.
     */
    public static String computeSignature(String cAppVersion, String clientType, String cChannelName, String cSecret, String secret){
        StringBuffer buffer = new StringBuffer(cAppVersion).append(clientType).append(cChannelName).
                append(cSecret).append(secret != null ? secret : "");
        return ShNative.encodeValue(buffer.toString());
    }
}
