/*
 * Declares the game server's HTTP endpoints as a Retrofit interface, which ApiServiceFactory turns
 * into a working client. Methods that return Call are run by the caller with execute or enqueue.
 * Methods that return Observable go through the RxJava call adapter and send their request on
 * subscription. Relative paths resolve against the factory's base URL, and every body is parsed
 * with the factory's lenient Gson setup. A value passed as the secret header is taken off the
 * request by HttpClientFactory's interceptor and only folded into the CAnswer signature.
 */
package com.teldelia.app.model.api;

import com.teldelia.app.model.entity.game.KlineGameReady;
import com.teldelia.app.model.response.CheckinResponse;
import com.teldelia.app.model.response.EtoroResponse;
import com.teldelia.app.model.response.FeedbackResponse;
import com.teldelia.app.model.response.HeroListResponse;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.JoinQQGroupResponse;
import com.teldelia.app.model.response.KlineGameJoinDetectResponse;
import com.teldelia.app.model.response.KlineGameReplayResponse;
import com.teldelia.app.model.response.KlineGameResultResponse;
import com.teldelia.app.model.response.LoginResponse;
import com.teldelia.app.model.response.ResultResponse;
import com.teldelia.app.model.response.SubmitResponse;
import com.teldelia.app.model.response.UpdateResponse;
import com.teldelia.app.model.response.UserResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @ Description  服务接口
 */
public interface ApiService {

    /**
     * Returns a Call rather than an Observable, so nothing is sent until the caller runs execute
     * or enqueue, and a Call instance can only be run once.
     */
    @GET("single/start")
    Call<KlineGameReady> startKlineGame();

    /**
     * This is an absolute URL, so the base URL is not applied; the interceptor replaces its
     * scheme, host and port when the kline.replay.url property parses as a URL. The pid value is
     * URL-encoded into the path segment.
     */
    @GET("https://game-replay.example/view/{pid}")
    Call<KlineGameReplayResponse> getGameReplay(@Path("pid") String pid);

    @GET("trade/index")
    Observable<EtoroResponse> observeIndex();

    @FormUrlEncoded
    @POST("single/upload")
    Observable<KlineGameResultResponse> uploadGameResult(@Header("secret") String secret,
                                                     @Field("pkid") String pkid, @Field("during_up_per") float duringUpPer,
                                                     @Field("earn_roi") float earnRoi);

    @FormUrlEncoded
    @POST("account/reg/fast")
    Observable<LoginResponse> fastRegister(@Header("secret") String secret,
                                       @Field("udid") String udid);

    /**
     * Posts to the same account/login path as login below, but sends only the type field, with no
     * secret, phone, password or udid.
     */
    @FormUrlEncoded
    @POST("account/login")
    Observable<LoginResponse> observeLoginType(@Field("type") int type);

    @FormUrlEncoded
    @POST("account/bind")
    Observable<SubmitResponse> bindPhone(@Header("secret") String secret,
                                     @Field("phone") String phone,
                                     @Field("pwd") String pwd,
                                     @Field("udid") String udid,
                                     @Field("uid") String uid);

    @FormUrlEncoded
    @POST("account/reg")
    Observable<LoginResponse> registerByPhone(@Header("secret") String secret,
                                          @Field("phone") String phone,
                                          @Field("pwd") String pwd,
                                          @Field("udid") String udid,
                                          @Field("os_name") String os_name,
                                          @Field("os_version") String os_version,
                                          @Field("device_name") String device_name);

    @FormUrlEncoded
    @POST("account/reset")
    Observable<LoginResponse> forgetPwd(@Header("secret") String secret,
                                    @Field("phone") String phone,
                                    @Field("pwd") String pwd,
                                    @Field("udid") String udid);

    /**
     * Each map entry becomes one form field; Retrofit rejects a null key or value in the map with
     * an exception before sending.
     */
    @FormUrlEncoded
    @POST("users/{uid}/update")
    Observable<HttpResponse> updateUserInfo(@Path("uid") String uid,
                                         @FieldMap HashMap<String, String> paramsMap);

    /**
     * A GET on this path reads the check-in state; checkin below POSTs to the same path to perform
     * it.
     */
    @GET("users/{uid}/checkin")
    Observable<CheckinResponse> getCheckinStatus(@Path("uid") String uid);

    @POST("users/{uid}/checkin")
    Observable<CheckinResponse> checkin(@Path("uid") String uid);

    @FormUrlEncoded
    @POST("account/login")
    Observable<LoginResponse> login(@Header("secret") String secret,
                                @Field("phone") String phone,
                                @Field("pwd") String pwd,
                                @Field("udid") String udid,
                                @Field("type") int type);

    /**
     * The Java parameter named type fills the channel_type field, and typeId fills the field named
     * type.
     */
    @FormUrlEncoded
    @POST("account/purchase/pingpp")
    Observable<ResultResponse> purchaseCoins(
            @Field("channel_type") String type,
            @Field("type") int typeId);

    @GET("rank/list")
    Call<HeroListResponse> getHeroRank(@Query("type") int type);

    @GET("query/waiting")
    Observable<KlineGameJoinDetectResponse> detectGameJoin();

    @GET("users/{uid}/info")
    Observable<UserResponse> observeUserInfo(@Path("uid") String uid);

    /**
     * Same endpoint as observeUserInfo, offered as a Call for callers that do not use RxJava.
     */
    @GET("users/{uid}/info")
    Call<UserResponse> getUserInfo(@Path("uid") String uid);

    @GET("system/check")
    Observable<UpdateResponse> checkForUpdate();

    @GET("system/qqgroup")
    Observable<JoinQQGroupResponse> getQQGroup();

    @GET("system/conversations")
    Call<FeedbackResponse> getFeedback();

    @FormUrlEncoded
    @POST("system/conversation")
    Observable<FeedbackResponse> sendFeedback(@Field("content") String content);

    /**
     * Same path as getFeedback, returned as an Observable instead of a Call.
     */
    @GET("system/conversations")
    Observable<FeedbackResponse> observeFeedback();
}
