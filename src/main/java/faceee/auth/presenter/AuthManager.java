/*
 * Wraps the auth endpoints of AuthApi as calls that report back through an AuthListener. Each
 * method subscribes to the observable that AuthApi returns and adds the subscription to the shared
 * compositeDisposable. It then sends the result to onResponse or onConfig and any error to
 * onError, both tagged with the same request type so one listener can tell the calls apart. No
 * scheduler is applied here, so callbacks run on whichever thread that observable emits on.
 * dispose cancels every pending call at once.
 */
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

public class AuthManager {
    /**
     * Holds every live subscription made by this class. Because it is public, it can also take
     * subscriptions made outside this class, and dispose then clears those too.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Sends the cancel call for an auth request and passes the raw JSON reply to onConfig with tag
     * 7. A null callback just drops the result. The empty complete action and subscribe consumer
     * mean only the next and error signals matter.
     */
    public void cancelAuthRequest(String authRequestToken, String clientId, String clientSecret, final AuthListener callback) {
        compositeDisposable.add(
                AuthApi.cancelAuthRequest(authRequestToken, clientId, clientSecret)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // The cast assumes the observable emits a JsonObject. Any other
                                // type throws ClassCastException here, and RxJava routes that to
                                // the error consumer below.
                                JsonObject response = (JsonObject) o;
                                if(callback != null) {
                                    callback.onConfig(7, response);
                                }
                            }
                        }, new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                Throwable throwable = (Throwable) o;
                                if(callback != null) {
                                    callback.onError(7, throwable);
                                }
                            }
                        }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        );
    }

    /**
     * Starts or refuses an auth request identified by either a business-info token or a QR code
     * id, tried in that order. The tag passed to the listener records which one was used. For
     * example, an empty bizInfoToken and qrCodeId "q1" send {qr_code_id: q1} with tag 5. If both
     * are empty, the map goes out empty and the tag stays 0 unless cancel is set.
     */
    public void requestAuth(String bizInfoToken, String qrCodeId, String notificationId, String clientId, String clientSecret, boolean cancel, final AuthListener callback) {
        int type = 0;
        HashMap<String, String> parameters = new HashMap<>();
        if(!TextUtils.isEmpty(bizInfoToken)) {
            parameters.put("biz_info_token", bizInfoToken);
            type = AuthListener.CREATE_AUTH_REQUEST;
        }else if(!TextUtils.isEmpty(qrCodeId)) {
            parameters.put("qr_code_id", qrCodeId);
            type = 5;
        }else if(!TextUtils.isEmpty(null)) {
            parameters.put("notification_id", null);
            type = 6;
        }

        // A request made only to be refused overrides the type with 9 but keeps whichever parameter
        // was already added.
        if(cancel) {
            type = AuthListener.REFUSE_AUTH_REQUEST;
        }

        // Copied into a final local because the anonymous consumers below capture it, and type is
        // reassigned above.
        final int httpType = type;

        compositeDisposable.add(AuthApi
                .requestAuth(parameters, clientId, clientSecret)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The listener gets the same tag on success and on failure, so it can
                        // match either outcome to this call.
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
     * Fetches business info for the given request and reports the BizInfoResponse to onResponse
     * under FETCH_BIZ_INFO, or the error to onError under the same tag.
     */
    public void fetchBizInfo(BizInfoRequest request, final AuthListener callback) {
        compositeDisposable.add(AuthApi
                        .getBizInfo(request)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        BizInfoResponse entity = (BizInfoResponse) o;
                        if(callback != null) {
                            callback.onResponse(AuthListener.FETCH_BIZ_INFO, entity);
                        }
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Throwable e = (Throwable) o;
                        if(callback != null) {
                            callback.onError(AuthListener.FETCH_BIZ_INFO, e);
                        }
                    }
                }, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }


    /**
     * Reports through onConfig tagged 14, like cancelAuthRequest but with its own tag.
     */
    public void fetchLivenessConfig(String authRequestToken, String clientId, String clientSecret, String encodeKey, final AuthListener callback) {
        // The JSON reply is handed over unparsed, so the listener must read the liveness settings
        // from it itself.
        compositeDisposable.add(
                AuthApi.getLivenessConfig(authRequestToken, clientId, clientSecret, encodeKey)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                JsonObject response = (JsonObject) o;
                                if(callback != null) {
                                    callback.onConfig(AuthListener.FETCH_LIVENESS_CONFIG, response);
                                }
                            }
                        }, new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                Throwable throwable = (Throwable) o;
                                if(callback != null) {
                                    callback.onError(AuthListener.FETCH_LIVENESS_CONFIG, throwable);
                                }
                            }
                        }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        );
    }

    /**
     * Submits the captured liveness data for the auth request and reports the VerifyResponse under
     * AUTH_REQUEST_FINISH. AuthApi.verify takes the client credentials before the token, the
     * reverse of this method's parameter order.
     */
    public void verifyFace(String authRequestToken, String clientId, String clientSecret, String livenessData, final AuthListener callback) {
        compositeDisposable.add(AuthApi
                        .verify(clientId, clientSecret, authRequestToken, livenessData)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                VerifyResponse entity = (VerifyResponse) o;
                                if(callback != null) {
                                    callback.onResponse(AuthListener.AUTH_REQUEST_FINISH, entity);
                                }
                            }
                        }, new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                Throwable e = (Throwable) o;
                                if(callback != null) {
                                    callback.onError(AuthListener.AUTH_REQUEST_FINISH, e);
                                }
                            }
                        }, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }


    /**
     * clear disposes every subscription and empties the container but leaves it usable, so this
     * manager can start new calls afterwards. The null check guards against the public field
     * having been set to null.
     */
    public void dispose() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }
}
