/*
 * Builds one shared Retrofit client in a static initializer and exposes static methods that each
 * call one auth service endpoint through it. Every method puts the path after
 * AppUtils.getEndpoint(...) and passes the client id and secret to the matching NetApi call. Each
 * returns an Observable that does its network work on the io scheduler and delivers results on the
 * Android main thread. Methods that post data first build a small JSONObject and wrap its string
 * form in a UTF-8 JSON RequestBody. Nothing is sent until a caller subscribes.
 */
package app.auth.api;

import com.megvii.faceee.FaceEEApplication;
import com.megvii.faceee.net.NetApi;
import com.megvii.faceee.net.request.BizInfoRequest;
import com.megvii.faceee.net.response.AuthRequestResponse;
import com.megvii.faceee.net.response.BizInfoResponse;
import com.megvii.faceee.net.response.GetAuthRequestedResponse;
import com.megvii.faceee.net.response.HistoryResponse;
import com.megvii.faceee.net.response.QRCodeScanResponse;
import com.megvii.faceee.net.response.UserResponse;
import com.megvii.faceee.net.response.VerifyResponse;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.common2.AppUtils;
import app.net.signing.SigningInterceptor;

public class AuthApi {

    /**
     * Shared by every method below and assigned once when the class is first loaded, so the first
     * static call here also builds the client. Because it is public and not final, other code can
     * reassign it.
     */
    public static NetApi netApi;

    static {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Connecting may take up to 30 seconds, but reads time out after 10. Every request goes
        // through SigningInterceptor before it is sent.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new SigningInterceptor())
                .build();

        // Retrofit instance with Gson conversion and RxJava call adapters
        netApi = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(NetApi.class);
    }

    /**
     * The continuation token goes to NetApi.authRequests unchanged, as the fourth argument after
     * the URL and credentials.
     */
    public static Observable<HistoryResponse> listAuthRequests(String clientId, String clientSecret, String continuationToken) {
        return netApi.authRequests(AppUtils.getEndpoint(FaceEEApplication.instance) + "/faceee/v1/auth_request_logs", clientId, clientSecret, continuationToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends at most one identifier from values, in this priority: biz_info_token, then qr_code_id,
     * then notification_id. For example, a map holding both qr_code_id and notification_id sends
     * only {"qr_code_id": ...}, and a map holding none of the three sends {}.
     */
    public static Observable<AuthRequestResponse> requestAuth(Map<String, String> values, String clientId, String clientSecret) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (values.containsKey("biz_info_token")) {
                jsonObject.put("biz_info_token", values.get("biz_info_token"));
            } else if (values.containsKey("qr_code_id")) {
                jsonObject.put("qr_code_id", values.get("qr_code_id"));
            } else if (values.containsKey("notification_id")) {
                jsonObject.put("notification_id", values.get("notification_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The content type carries an explicit UTF-8 charset, and the body is the JSONObject's
        // compact string form.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return netApi.authRequest(AppUtils.getEndpoint(FaceEEApplication.instance) + "/faceee/v1/auth_request", body, clientId, clientSecret)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The body always carries type. An extra field is added only for app_register
     * (app_register_token) and windows_otp_login (windows_otp_qr_code), so any other type sends
     * just {"type": ...}. Credentials are taken from the request object itself.
     */
    public static Observable<BizInfoResponse> getBizInfo(BizInfoRequest request) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", request.getType());
            // Calling equals on the literal keeps a null type from throwing here.
            if ("app_register".equals(request.getType())) {
                jsonObject.put("app_register_token", request.getApp_register_token());
            } else if ("windows_otp_login".equals(request.getType())) {
                jsonObject.put("windows_otp_qr_code", request.getWindowsOtpQrCode());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return netApi.bizInfo(AppUtils.getEndpoint(FaceEEApplication.instance) + "/faceee/v1/biz_info", body, request.getClientId(), request.getClientSecret())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<UserResponse> getUser(String clientId, String clientSecret) {
        return netApi.getUser(AppUtils.getEndpoint(FaceEEApplication.instance) + "/faceee/v1/user", clientId, clientSecret)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same path as requestAuth but a different NetApi method, passing the token as its
     * own argument rather than in a body.
     */
    public static Observable<GetAuthRequestedResponse> getAuthRequest(String clientId, String clientSecret, String token) {
        return netApi.getAuthRequest(AppUtils.getEndpoint(FaceEEApplication.instance) + "/faceee/v1/auth_request", clientId, clientSecret, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts {"auth_request_token": token} to the cancellation path, and the reply is left as a raw
     * Gson JsonObject.
     */
    public static Observable<JsonObject> cancelAuthRequest(String authRequestToken, String clientId, String clientSecret) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("auth_request_token", authRequestToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return netApi.cancelRequest(AppUtils.getEndpoint(FaceEEApplication.instance) + "/faceee/v1/auth_request_cancellation", body, clientId, clientSecret)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<JsonObject> getLivenessConfig(String authRequestToken, String clientId, String clientSecret, String encodeKey) {
        // Besides the token and credentials, it passes the caller's encodeKey and the fixed string
        // "v5". The result is an untyped JsonObject.
        return netApi.getConfig(AppUtils.getEndpoint(FaceEEApplication.instance) + "/faceee/v1/liveness_config", authRequestToken, encodeKey, "v5", clientId, clientSecret)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<QRCodeScanResponse> scanQrCode(String qrCodeId, String clientId, String clientSecret) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qr_code_id", qrCodeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return netApi.qrCodeScan(AppUtils.getEndpoint(FaceEEApplication.instance) + "/faceee/v1/qr_code_scan", body, clientId, clientSecret)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Pairs the auth request token with the token returned by liveness detection, which is sent
     * under the meglive_data key.
     */
    public static Observable<VerifyResponse> verify(String clientId, String clientSecret, String authRequestToken, String liveToken){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("auth_request_token", authRequestToken);
            jsonObject.put("meglive_data", liveToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        return netApi.verification(AppUtils.getEndpoint(FaceEEApplication.instance) + "/faceee/v1/faceid/verification", body, clientId, clientSecret)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
