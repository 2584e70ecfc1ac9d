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

import g.c.b.i_2;
import g.c.b.q;

import h.a.d_2;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import m.c0.a.g_2;
import m.u;
import m.y;
import m.z;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.api.interceptor.UserAgentInterceptor;
import app.util.FaceTools;

public class AuthApi {

    public static NetApi netApi;

    static {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor())
                .build();

        // Retrofit instance with Gson conversion and RxJava call adapters
        u platform = u.a;
        List converterFactories = new ArrayList<>();
        List callAdapterFactories = new ArrayList<>();
        if (okHttpClient == null) {
            throw new NullPointerException("client == null");
        }
        HttpUrl baseUrl = HttpUrl.get("https://api.service.example");
        if (baseUrl == null) {
            throw new NullPointerException("baseUrl == null");
        }
        List<String> pathSegments = baseUrl.pathSegments();
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        i_2 gson = new i_2();
        converterFactories.add(new m.d0.a.a(gson));
        callAdapterFactories.add(new g_2(null, false));
        Executor callbackExecutor = platform.b();
        ArrayList allCallAdapterFactories = new ArrayList<>(callAdapterFactories);
        allCallAdapterFactories.addAll(platform.a(callbackExecutor));
        ArrayList allConverterFactories = new ArrayList<>(platform.d() + converterFactories.size() + 1);
        allConverterFactories.add(new m.a());
        allConverterFactories.addAll(converterFactories);
        allConverterFactories.addAll(platform.c());
        List unmodifiableConverterFactories = Collections.unmodifiableList(allConverterFactories);
        List unmodifiableCallAdapterFactories = Collections.unmodifiableList(allCallAdapterFactories);
        z retrofit = new z(okHttpClient, baseUrl, unmodifiableConverterFactories, unmodifiableCallAdapterFactories,
                callbackExecutor, false);
        if (!NetApi.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (NetApi.class.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
        if (retrofit.f) {
            u eagerPlatform = u.a;
            for (Method method : NetApi.class.getDeclaredMethods()) {
                if (!eagerPlatform.f(method)) {
                    retrofit.b(method);
                }
            }
        }
        netApi = (NetApi) Proxy.newProxyInstance(NetApi.class.getClassLoader(), new Class[]{NetApi.class},
                new y(retrofit, NetApi.class));
    }

    public static d_2<HistoryResponse> listAuthRequests(String cliendId, String clientSecret, String type) {
        return netApi.authRequests(FaceTools.getBaseUrl(FaceEEApplication.instance) + "/faceee/v1/auth_request_logs", cliendId, clientSecret, type)
                .g(h.a.o.a.b)
                .c(h.a.i.a.a.a());
    }

    public static d_2<AuthRequestResponse> requestAuth(Map<String, String> values, String clientId, String clientSecret) {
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
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset-utf-8"), jsonObject.toString());
        return netApi.authRequest(FaceTools.getBaseUrl(FaceEEApplication.instance) + "/faceee/v1/auth_request", body, clientId, clientSecret)
                .g(h.a.o.a.b)
                .c(h.a.i.a.a.a());
    }

    public static d_2<BizInfoResponse> getBizInfo(BizInfoRequest request) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", request.getType());
            if ("app_register".equals(request.getType())) {
                jsonObject.put("app_register_token", request.getApp_register_token());
            } else if ("windows_otp_login".equals(request.getType())) {
                jsonObject.put("windows_otp_qr_code", request.getWindowsOtpQrCode());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset-utf-8"), jsonObject.toString());
        return netApi.bizInfo(FaceTools.getBaseUrl(FaceEEApplication.instance) + "/faceee/v1/biz_info", body, request.getClientId(), request.getClientSecret())
                .g(h.a.o.a.b)
                .c(h.a.i.a.a.a());
    }

    public static d_2<UserResponse> getUser(String clientId, String clientSecret) {
        return netApi.getUser(FaceTools.getBaseUrl(FaceEEApplication.instance) + "/faceee/v1/user", clientId, clientSecret)
                .g(h.a.o.a.b)
                .c(h.a.i.a.a.a());
    }

    public static d_2<GetAuthRequestedResponse> getAuthRequest(String clientId, String clientSecret, String token) {
        return netApi.getAuthRequest(FaceTools.getBaseUrl(FaceEEApplication.instance) + "/faceee/v1/auth_request", clientId, clientSecret, token)
                .g(h.a.o.a.b)
                .c(h.a.i.a.a.a());
    }

    public static d_2<q> cancelAuthRequest(String authRequestToken, String clientId, String clientSecret) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("auth_request_token", authRequestToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset-utf-8"), jsonObject.toString());
        return netApi.cancelRequest(FaceTools.getBaseUrl(FaceEEApplication.instance) + "/faceee/v1/auth_request_cancellation", body, clientId, clientSecret)
                .g(h.a.o.a.b)
                .c(h.a.i.a.a.a());
    }

    public static d_2<q> getLivenessConfig(String appId, String appSecret, String type, String token) {
        return netApi.getConfig(FaceTools.getBaseUrl(FaceEEApplication.instance) + "/faceee/v1/liveness_config", appId, token, "v5", appSecret, type)
                .g(h.a.o.a.b)
                .c(h.a.i.a.a.a());
    }

    public static d_2<QRCodeScanResponse> scanQrCode(String qrCodeId, String clientId, String clientSecret) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qr_code_id", qrCodeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset-utf-8"), jsonObject.toString());
        return netApi.qrCodeScan(FaceTools.getBaseUrl(FaceEEApplication.instance) + "/faceee/v1/qr_code_scan", body, clientId, clientSecret)
                .g(h.a.o.a.b)
                .c(h.a.i.a.a.a());
    }

    public static d_2<VerifyResponse> verify(String clientId, String clientSecret, String authRequestToken, String liveToken){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("auth_request_token", authRequestToken);
            jsonObject.put("meglive_data", liveToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset-utf-8"), jsonObject.toString());
        return netApi.verification(FaceTools.getBaseUrl(FaceEEApplication.instance) + "/faceee/v1/faceid/verification", body, clientId, clientSecret)
                .g(h.a.o.a.b)
                .c(h.a.i.a.a.a());
    }

}
