package faceee.auth.presenter;

import com.google.gson.JsonObject;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import android.text.TextUtils;

import com.megvii.faceee.net.request.BizInfoRequest;
import com.megvii.faceee.net.response.AuthRequestResponse;
import com.megvii.faceee.net.response.BizInfoResponse;
import com.megvii.faceee.net.response.VerifyResponse;

import app.auth.api.AuthApi;
import app.auth.api.AuthListener;

import java.util.HashMap;

/**
 * Starts auth network requests and reports each result to an AuthListener, tagged with a fixed
 * request-type number so one listener can tell the calls apart.
 */
public class AuthManager {
    /**
     * Holds every subscription made here, so dispose() cancels all requests still in flight in one
     * call.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Reports success through onConfig and failure through onError, both tagged 7. A null callback
     * drops the result but the request still runs.
     */
    public void fetchAuthInfo(String livenessToken, String verifyToken, String networkRequestType, final AuthListener callback) {
        compositeDisposable.add(
                AuthApi.cancelAuthRequest(livenessToken, verifyToken, networkRequestType)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                JsonObject s = (JsonObject) o;
                                if(callback != null) {
                                    callback.onConfig(7, s);
                                }
                            }
                        }, new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                Throwable s = (Throwable) o;
                                if(callback != null) {
                                    callback.onError(7, s);
                                }
                            }
                        }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        );
    }

    /**
     * The first non-empty identifier picks the type: biz_info_token gives 4, qr_code_id gives 5.
     * If both are empty, the request goes out with no parameters and type 0.
     */
    public void requestAuth(String bizInfoToken, String qrCodeId, String notificationId, String networkRequestType, String header, boolean isFromFrontAddFace, final AuthListener callback) {
        int type = 0;
        HashMap<String, String> parameters = new HashMap<>();
        if(!TextUtils.isEmpty(bizInfoToken)) {
            parameters.put("biz_info_token", bizInfoToken);
            type = 4;
        }else if(!TextUtils.isEmpty(qrCodeId)) {
            parameters.put("qr_code_id", qrCodeId);
            type = 5;
        }else if(!TextUtils.isEmpty(null)) {
            parameters.put("notification_id", null);
            type = 6;
        }

        // A front-end add-face request overrides the type with 9 but keeps whichever parameter was
        // already added.
        if(isFromFrontAddFace) {
            //前端加脸
            type = 9;
        }

        // Copied into a final local because the anonymous consumers below can only capture
        // effectively final values.
        final int httpType = type;

        compositeDisposable.add(AuthApi
                .requestAuth(parameters, networkRequestType, header)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        AuthRequestResponse entity = (AuthRequestResponse) o;
                        if(callback != null) {
                            callback.onResponse(httpType, entity);
                        }
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Throwable e = (Throwable) o;
                        if(callback != null) {
                            callback.onError(httpType, e);
                        }
                    }
                }, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    /**
     * Result and error are both tagged 3. BasePresenter.mapError gives type 3 the generic
     * login-failure message.
     */
    public void fetchBizInfo(BizInfoRequest request, final AuthListener callback) {
        compositeDisposable.add(AuthApi
                        .getBizInfo(request)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        BizInfoResponse entity = (BizInfoResponse) o;
                        if(callback != null) {
                            callback.onResponse(3, entity);
                        }
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Throwable e = (Throwable) o;
                        if(callback != null) {
                            callback.onError(3, e);
                        }
                    }
                }, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }


    /**
     * Reports through onConfig tagged 14, like fetchAuthInfo but with its own tag.
     */
    public void fetchAuthState(String livenessToken, String verifyToken, String livenessConfigType, String networkReqType, final AuthListener callback) {
        compositeDisposable.add(
                AuthApi.getLivenessConfig(livenessToken, verifyToken, livenessConfigType, networkReqType)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                JsonObject s = (JsonObject) o;
                                if(callback != null) {
                                    callback.onConfig(14, s);
                                }
                            }
                        }, new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                Throwable s = (Throwable) o;
                                if(callback != null) {
                                    callback.onError(14, s);
                                }
                            }
                        }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        );
    }

    /**
     * Tagged 8. mapError turns a socket timeout on this type into status 408.
     */
    public void verifyFace(String header, String livenessData, String livenessToken, String networkRequestType, final AuthListener callback) {
        compositeDisposable.add(AuthApi
                        .verify(livenessData, livenessToken, header, networkRequestType)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                VerifyResponse entity = (VerifyResponse) o;
                                if(callback != null) {
                                    callback.onResponse(8, entity);
                                }
                            }
                        }, new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                Throwable e = (Throwable) o;
                                if(callback != null) {
                                    callback.onError(8, e);
                                }
                            }
                        }, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }


    /**
     * Clears every subscription made through this manager. Results that arrive afterwards are not
     * delivered.
     */
    public void dispose() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }
}
