/*
 * Retrofit declarations for every call to the sign-in server, each returning an RxJava Observable.
 * Every method takes its complete address through @Url, so no relative path comes from the
 * Retrofit base URL. Bodies arrive as ready-made OkHttp RequestBody objects. discover,
 * endPointValidation and trustedNetwork send no client headers. Every other call carries both
 * clientId and clientSecret. Replies with no model class come back as raw Gson JsonObject trees
 * for the caller to read.
 */
package com.megvii.faceee.net;

import com.google.gson.JsonObject;
import com.megvii.faceee.net.response.AppRegistrationResponse;
import com.megvii.faceee.net.response.AuthRequestResponse;
import com.megvii.faceee.net.response.BizInfoResponse;
import com.megvii.faceee.net.response.DisCoveryResponse;
import com.megvii.faceee.net.response.GetAuthRequestedResponse;
import com.megvii.faceee.net.response.HistoryResponse;
import com.megvii.faceee.net.response.NotificationDetailResponse;
import com.megvii.faceee.net.response.NotificationResponse;
import com.megvii.faceee.net.response.QRCodeScanResponse;
import com.megvii.faceee.net.response.UserResponse;
import com.megvii.faceee.net.response.VerifyResponse;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The sign-in server's calls. Each takes the full URL built from the stored endpoint; the clientId
 * and clientSecret headers are turned into the request signature by SigningInterceptor.
 */
public interface NetApi {

    /**
     * Plain GET with no body or headers; the reply is parsed into DisCoveryResponse.
     */
    @GET
    Observable<DisCoveryResponse> discover(@Url String url);

    /**
     * Body comes before url here, the reverse of trustedNetwork; Retrofit binds by annotation, so
     * only callers feel the order.
     */
    @POST
    Observable<JsonObject> endPointValidation(@Body RequestBody body, @Url String url);

    @POST
    Observable<JsonObject> trustedNetwork(@Url String url, @Body RequestBody body);

    /**
     * Registers this device; the two headers are passed in by the caller rather than added
     * globally.
     */
    @POST
    Observable<AppRegistrationResponse> appRegistration(@Url String url, @Body RequestBody body, @Header("clientId") String clientId, @Header("clientSecret") String clientSecret);

    @POST
    Observable<BizInfoResponse> bizInfo(@Url String url, @Body RequestBody body, @Header("clientId") String clientId, @Header("clientSecret") String clientSecret);

    @POST
    Observable<QRCodeScanResponse> qrCodeScan(@Url String url, @Body RequestBody body, @Header("clientId") String clientId, @Header("clientSecret") String clientSecret);

    @POST
    Observable<AuthRequestResponse> authRequest(@Url String url, @Body RequestBody body, @Header("clientId") String clientId, @Header("clientSecret") String clientSecret);

    /**
     * The token travels as the auth_request_token query parameter; Retrofit leaves a null query
     * value out of the URL.
     */
    @GET
    Observable<GetAuthRequestedResponse> getAuthRequest(@Url String url, @Header("clientId") String clientId, @Header("clientSecret") String clientSecret, @Query("auth_request_token") String authRequestToken);

    /**
     * Returns raw JSON; the body says which request to cancel.
     */
    @POST
    Observable<JsonObject> cancelRequest(@Url String url, @Body RequestBody body, @Header("clientId") String clientId, @Header("clientSecret") String clientSecret);

    /**
     * Three query parameters; any passed as null are dropped from the URL rather than sent empty.
     */
    @GET
    Observable<JsonObject> getConfig(@Url String url, @Query("auth_request_token") String authRequestToken, @Query("encode_key") String encodeKey, @Query("version") String version, @Header("clientId") String clientId, @Header("clientSecret") String clientSecret);

    /**
     * Reply parsed into VerifyResponse.
     */
    @POST
    Observable<VerifyResponse> verification(@Url String url, @Body RequestBody body, @Header("clientId") String clientId, @Header("clientSecret") String clientSecret);

    @GET
    Observable<UserResponse> getUser(@Url String url, @Header("clientId") String clientId, @Header("clientSecret") String clientSecret);

    @GET
    Observable<JsonObject> enterprise(@Url String url, @Header("clientId") String clientId, @Header("clientSecret") String clientSecret);

    @POST
    Observable<JsonObject> device(@Url String url, @Body RequestBody body, @Header("clientId") String clientId, @Header("clientSecret") String clientSecret);

    /**
     * A null continuationToken leaves continuation_token out, so the server sees a request with no
     * continuation.
     */
    @GET
    Observable<HistoryResponse> authRequests(@Url String url, @Header("clientId") String clientId, @Header("clientSecret") String clientSecret, @Query("continuation_token") String continuationToken);

    /**
     * The query parameter is named "message" while the headers come after it, unlike most calls
     * here.
     */
    @GET
    Observable<NotificationResponse> notifications(@Url String url, @Query("message") String message, @Header("clientId") String clientId, @Header("clientSecret") String clientSecret);

    @GET
    Observable<NotificationDetailResponse> notificationDetail(@Url String url, @Header("clientId") String clientId, @Header("clientSecret") String clientSecret, @Query("notification_id") String notificationId);

    /**
     * app_verify_token goes in the query; the reply is raw JSON.
     */
    @GET
    Observable<JsonObject> otp(@Url String url, @Header("clientId") String clientId, @Header("clientSecret") String clientSecret, @Query("app_verify_token") String appVerifyToken);

    /**
     * DELETE with no body; only the URL and headers are sent.
     */
    @DELETE
    Observable<JsonObject> unregister(@Url String url, @Header("clientId") String clientId, @Header("clientSecret") String clientSecret);
}
