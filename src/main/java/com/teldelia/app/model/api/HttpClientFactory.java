package com.teldelia.app.model.api;

import android.os.Build;
import android.text.TextUtils;

import c.aa;
import c.ac;
import c.u;
import c.x;

import com.teldelia.app.KlineApplication;
import com.teldelia.app.util.DensityUtils;
import com.teldelia.app.util.ShNative;
import com.teldelia.app.util.Utf8UrlCodec;

import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

/**
 * @ Description  http client 拦截请求
 */

public class HttpClientFactory {
    private static x httpClient;
    private static String userAgent;

    private static String appVersion;
    private static String channelName;
    /**
     * Built lazily once and shared, so every service built on it goes through the same header
     * interceptor.
     */
    public static x getHttpClient(){
        if(httpClient == null){
            synchronized (HttpClientFactory.class) {
                if(httpClient == null){
                    x.a_2 builder = new x.a_2();
                    builder.a(new HeaderInterceptor());
                    builder.a(5, TimeUnit.SECONDS);
                    builder.b(5, TimeUnit.SECONDS);
                    httpClient = builder.b();
                }
            }
        }
        return httpClient;
    }

    /**
     * Built once and cached. For example, version code 12 on SDK 23 gives
     * "KlineFight/ver_12/sdk_23".
     */
    private static String buildUserAgent(){
        if(TextUtils.isEmpty(userAgent)){
            String versionCodeFlag = "/ver_" + KlineApplication.getCurrentProcessName().getPackageInfo().versionCode;
            String sdkFlag = "/sdk_" + Build.VERSION.SDK_INT;
            userAgent = "KlineFight" + versionCodeFlag + sdkFlag;
        }
        return userAgent;
    }

    static class HeaderInterceptor implements u{

        public Hashtable<String,String> extraHeaders;

        public HeaderInterceptor(){
        }

        @Override
        public ac a(u.a_2 chain) throws IOException {
            aa originalRequest = chain.a();
            aa.a_2 builder = originalRequest.f();
            builder.b("User-Agent", buildUserAgent());
            builder.b("Accept","application/json");
            builder.b("Content-type","application/json;charset=UTF-8");
            // App version and channel are read once, on the first request, and kept in statics for
            // all later requests.
            if(appVersion == null){
                appVersion = DensityUtils.getVersionName(KlineApplication.getCurrentProcessName());
            }
            if(channelName == null){
                channelName = DensityUtils.getMetaData(KlineApplication.getCurrentProcessName(), "UMENG_CHANNEL");
            }
            // Whole seconds, e.g. 1234567 ms gives "1234". The same string is sent as CSecret and
            // fed into the signature, so both must come from this one value.
            String timeSeconds = String.valueOf(System.currentTimeMillis()/1000);
            String clientType = "Android";
            builder.b("CAppVersion", appVersion);
            builder.b("CSecret", timeSeconds);
            builder.b("ClientType", clientType);
            builder.b("CChannelName", channelName);
            String token = KlineApplication.getCurrentProcessName().getPreConfig().getToken();
            if(!TextUtils.isEmpty(token)){
                builder.b("AccessToken", token);
            }
            // Read the per-request secret before it is removed below. Methods without a secret
            // header contribute nothing to the signature.
            String googlePlayServiceToken = Utf8UrlCodec.decodeUtf8(originalRequest.a("secret"));
            // the "secret" header only goes into the signature and is not sent on
            builder.b("secret");
            // The signature inputs must be the same values sent in the headers of this request, in
            // the order computeSignature expects.
            builder.b("CAnswer", computeSignature(appVersion, clientType, channelName, timeSeconds, googlePlayServiceToken));
            if(extraHeaders != null && extraHeaders.size() > 0){
                for(String key : extraHeaders.keySet()){
                    builder.b(key, extraHeaders.get(key));
                }
            }
            return chain.a(builder.b());
        }
    }

    /**
     * Concatenates with no separators: version, client type, channel, seconds, secret. For example
     * "1.0", "Android", "ch", "1234" and a null secret give "1.0Androidch1234". cAppVersion must
     * not be null, because the StringBuffer constructor rejects null.
     */
    public static String computeSignature(String cAppVersion, String clientType, String cChannelName, String cSecret, String secret){
        StringBuffer buffer = new StringBuffer(cAppVersion).append(clientType).append(cChannelName).
                append(cSecret).append(secret != null ? secret : "");
        return ShNative.a(buffer.toString());
    }
}
