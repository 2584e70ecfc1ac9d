/*
 * Issues the authentication network calls and turns each outcome into a numbered callback on an
 * AuthListener. Each method adds its subscription to the inherited compositeDisposable, so
 * clearing that container cancels pending calls and stops notification polling. The AuthApi
 * wrappers are subscribed as returned, while the calls built directly on AuthApi.netApi do their
 * work on the io scheduler and deliver on the main thread. Results reach the listener through
 * onResponse or onConfig tagged with a type number, and failures reach it through onError. The
 * inline consumers and the forwarder classes skip a null listener, and device drops its answer
 * entirely.
 */
package app.login2;

import com.google.gson.JsonObject;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.megvii.faceee.net.request.BizInfoRequest;
import com.megvii.faceee.net.response.AuthRequestResponse;
import com.megvii.faceee.net.response.BizInfoResponse;
import com.megvii.faceee.net.response.GetAuthRequestedResponse;
import com.megvii.faceee.net.response.VerifyResponse;

import app.auth.api.AuthApi;
import app.auth.api.AuthListener;
import faceee.auth.presenter.AuthManager;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.common2.AppUtils;
import com.megvii.faceee.FaceEEApplication;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequestService extends AuthManager {
    /**
     * Seconds between notification requests started by pollingNotifications; with 3, ticks fall at
     * 0, 3, 6 seconds and so on.
     */
    public static final long POLLING_SECONDS = 3;

    @Override
    public void requestAuth(String bizInfoToken, String qrCodeId, String notificationId, String clientId, String clientSecret, boolean cancel, @Nullable final AuthListener callback) {
        // Holds at most one entry because the branches below are exclusive, and it becomes the
        // body that AuthApi.requestAuth sends.
        final HashMap<String, String> requestMap = new HashMap<>();
        // Stays 0 when all three ids are null or empty, in which case an empty map is sent and 0
        // is reported.
        int requestType = 0;
        // 取第一个非空的参数作为请求标识
        if (!TextUtils.isEmpty(bizInfoToken)) {
            requestMap.put("biz_info_token", bizInfoToken);
            requestType = AuthListener.CREATE_AUTH_REQUEST;
        } else if (!TextUtils.isEmpty(qrCodeId)) {
            requestMap.put("qr_code_id", qrCodeId);
            requestType = 5;
        } else if (!TextUtils.isEmpty(notificationId)) {
            requestMap.put("notification_id", notificationId);
            requestType = 6;
        }
        // A request made only to be refused always reports type 9, whichever id was sent.
        final int callbackType = cancel ? AuthListener.REFUSE_AUTH_REQUEST : requestType;

        compositeDisposable.add(
                AuthApi.requestAuth(requestMap, clientId, clientSecret)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // The cast expects AuthApi.requestAuth to emit AuthRequestResponse
                                // values.
                                AuthRequestResponse authRequestResponse = (AuthRequestResponse) o;
                                if (callback != null) {
                                    callback.onResponse(callbackType, authRequestResponse);
                                }
                            }
                        }, new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                Throwable throwable = (Throwable) o;
                                if (callback != null) {
                                    callback.onError(callbackType, throwable);
                                }
                            }
                        }, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    /**
     * Reports type 7 through onConfig with the raw JsonObject that AuthApi emits, or type 7
     * through onError.
     */
    @Override public void cancelAuthRequest(String authRequestToken, String clientId, String clientSecret, @Nullable final AuthListener callback) {
        compositeDisposable.add(AuthApi.cancelAuthRequest(authRequestToken, clientId, clientSecret)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JsonObject authResult = (JsonObject) o;
                        if (callback != null) {
                            callback.onConfig(7, authResult);
                        }
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Throwable throwable = (Throwable) o;
                        if (callback != null) {
                            callback.onError(7, throwable);
                        }
                    }
                }, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    @Override
    public void fetchBizInfo(BizInfoRequest request, final AuthListener callback) {
        compositeDisposable.add(AuthApi.getBizInfo(request)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        BizInfoResponse bizInfoResponse = (BizInfoResponse) o;
                        if (callback != null) {
                            callback.onResponse(AuthListener.FETCH_BIZ_INFO, bizInfoResponse);
                        }
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Throwable throwable = (Throwable) o;
                        if (callback != null) {
                            callback.onError(AuthListener.FETCH_BIZ_INFO, throwable);
                        }
                    }
                }, Functions.EMPTY_ACTION, Functions.emptyConsumer()));

    }

    /**
     * Reports FETCH_LIVENESS_CONFIG through onConfig with the raw JsonObject, and encodeKey goes
     * straight to AuthApi.getLivenessConfig.
     */
    @Override
    public void fetchLivenessConfig(String authRequestToken, String clientId, String clientSecret, String encodeKey, final AuthListener callback) {
        compositeDisposable.add(AuthApi.getLivenessConfig(authRequestToken, clientId, clientSecret, encodeKey)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JsonObject authResult = (JsonObject) o;
                        if (callback != null) {
                            callback.onConfig(AuthListener.FETCH_LIVENESS_CONFIG, authResult);
                        }
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Throwable throwable = (Throwable) o;
                        if (callback != null) {
                            callback.onError(AuthListener.FETCH_LIVENESS_CONFIG, throwable);
                        }
                    }
                }, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    /**
     * The argument order differs from this method's signature: clientId and clientSecret come
     * before authRequestToken.
     */
    @Override
    public void verifyFace(String authRequestToken, String clientId, String clientSecret, String faceToken, @Nullable final AuthListener callback) {
        // A VerifyResponse is reported as AUTH_REQUEST_FINISH, and a failure goes to onError with
        // that same type.
        compositeDisposable.add(AuthApi.verify(clientId, clientSecret, authRequestToken, faceToken)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        VerifyResponse verifyResponse = (VerifyResponse) o;
                        if (callback != null) {
                            callback.onResponse(AuthListener.AUTH_REQUEST_FINISH, verifyResponse);
                        }
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Throwable throwable = (Throwable) o;
                        if (callback != null) {
                            callback.onError(AuthListener.AUTH_REQUEST_FINISH, throwable);
                        }
                    }
                }, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    public void requestAuthRequested(String authRequestToken, String clientId, String clientSecret, @Nullable final AuthListener callback) {
        compositeDisposable.add(AuthApi.getAuthRequest(authRequestToken, clientId, clientSecret)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        GetAuthRequestedResponse getAuthRequestedResponse = (GetAuthRequestedResponse) o;
                        if (callback != null) {
                            callback.onResponse(16, getAuthRequestedResponse);
                        }
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Throwable throwable = (Throwable) o;
                        if (callback != null) {
                            callback.onError(16, throwable);
                        }
                    }
                }, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    /**
     * Reports type 1.
     */
    public void scanQrCode(String qrCodeId, String clientId, String clientSecret, AuthListener callback) {
        // Uses the two-argument subscribe, so completion is ignored and only the two consumers
        // built with the listener see outcomes.
        compositeDisposable.add(AuthApi.scanQrCode(qrCodeId, clientId, clientSecret)
                .subscribe(new QrScanSuccessCallback(this, callback), new QrScanErrorCallback(this, callback)));
    }

    /**
     * Tells the server this device's app version and push state; its answer is not used.
     */
    public void device(String version, String pushClientId, String pushState, String clientId, String clientSecret, AuthListener callback) {
        // The body is built by hand under the keys version, app_notify_id and push_state.
        JSONObject device = new JSONObject();
        // With org.json a null value removes its key instead of storing null, so a missing push id
        // is simply absent from the body.
        try {
            device.put("version", version);
            device.put("app_notify_id", pushClientId);
            device.put("push_state", pushState);
        } catch (JSONException e) {
            // A failed put is only printed, and the request still goes out with whatever keys were
            // already set.
            e.printStackTrace();
        }
        // Wrapped as a UTF-8 JSON body for okhttp.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), device.toString());
        // The URL is the stored endpoint followed by the device path; both outcomes go to
        // consumers that do nothing, so callback is never called.
        compositeDisposable.add(AuthApi.netApi.device(AppUtils.getEndpoint(FaceEEApplication.instance) + "/faceee/v1/device", body, clientId, clientSecret)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NoOpSuccessAction(this), new NoOpErrorAction(this)));
    }

    /**
     * Reports type 11.
     */
    public void getUser(String clientId, String clientSecret, AuthListener callback) {
        // UserSuccessForwarder and UserErrorForwarder pass the UserResponse or the error on with
        // type 11; SettingsFragment.onResume calls the same AuthApi.getUser with its own
        // consumers.
        compositeDisposable.add(AuthApi.getUser(clientId, clientSecret)
                .subscribe(new UserSuccessForwarder(this, callback), new UserErrorForwarder(this, callback)));
    }

    /**
     * Reports type 18 through onConfig.
     */
    public void getEnterprise(String clientId, String clientSecret, AuthListener callback) {
        // Built directly on netApi with the enterprise path, so it sets its own io and main-thread
        // scheduling.
        compositeDisposable.add(AuthApi.netApi.enterprise(AppUtils.getEndpoint(FaceEEApplication.instance) + "/faceee/v1/enterprise", clientId, clientSecret)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EnterpriseSuccessCallback(this, callback), new EnterpriseErrorCallback(this, callback)));
    }

    /**
     * Reports type 19; an empty token asks for the newest page.
     */
    public void fetchHistoryList(String clientId, String clientSecret, String continuationToken, AuthListener callback) {
        // A continuation token from an earlier page is passed unchanged to
        // AuthApi.listAuthRequests.
        compositeDisposable.add(AuthApi.listAuthRequests(clientId, clientSecret, continuationToken)
                .subscribe(new HistorySuccessCallback(this, callback), new HistoryErrorCallback(this, callback)));
    }

    /**
     * Asks for waiting notifications now and then every POLLING_SECONDS, reporting type 12, until
     * the subscriptions are cleared.
     */
    public void pollingNotifications(String message, String clientId, String clientSecret, AuthListener callback) {
        // interval ticks on RxJava's computation scheduler, so each tick only builds and
        // subscribes a new request, which then moves to io itself; a tick does not wait for the
        // previous answer.
        compositeDisposable.add(Observable.interval(0, POLLING_SECONDS, TimeUnit.SECONDS)
                .subscribe(new NotificationsRequestAction(this, message, clientId, clientSecret, callback)));
    }

    /**
     * Reports type 13.
     */
    public void fetchNotificationDetail(String notificationId, String clientId, String clientSecret, AuthListener callback) {
        // notificationId is passed last, after the client credentials; the two forwarders report
        // the result or the failure as type 13.
        compositeDisposable.add(AuthApi.netApi.notificationDetail(AppUtils.getEndpoint(FaceEEApplication.instance) + "/faceee/v1/notification_detail",
                        clientId, clientSecret, notificationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NotificationDetailSuccessForwarder(this, callback), new NotificationDetailErrorForwarder(this, callback)));
    }
}
