/*
 * Drives the QR login flow. A scan or biz info result fixes which id the auth request uses. A
 * created auth request fetches a liveness config with a new 16-character encode key, and the
 * liveness SDK then captures the face for verifyFace. On a pass, the client and user are saved and
 * success is reported; otherwise a dialog is shown. Results come back through onResponse, onConfig
 * and onError, keyed by request type. authRequested, authResponse, qrCodeId, bizInfoToken and
 * encodeKey carry state between those callbacks and retryAuth.
 */
package app.qrcode.ui;

import com.google.gson.JsonObject;
import io.reactivex.internal.functions.Functions;

import android.text.TextUtils;

import com.megvii.faceee.net.response.AuthRequestResponse;
import com.megvii.faceee.net.response.BizInfoResponse;
import com.megvii.faceee.net.response.FaceEEHttpResponse;
import com.megvii.faceee.net.response.GetAuthRequestedResponse;
import com.megvii.faceee.net.response.QRCodeScanResponse;
import com.megvii.faceee.net.response.VerifyResponse;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;
import com.megvii.lv5.sdk.manager.MegLiveManager;

import app.auth.api.AuthApi;
import app.auth.api.AuthListener;
import app.client.StatusInfo;
import app.common.EmptyConfig;
import app.login.QrScanView;
import app.common2.AppUtils;
import faceee.auth.presenter.BasePresenter;
import faceee.auth.presenter.GetAuthRequestedConsumer;
import faceee.auth.presenter.GetAuthRequestedErrorConsumer;

import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;

public class QrPresenter extends BasePresenter<QrScanView, QrModel> implements AuthListener {


    /**
     * Set when an auth request is created, or replaced on the config fallback path; startLiveness
     * passes it to the SDK and retryAuth reuses it for a new config fetch.
     */
    public String encodeKey;

    @Override
    public void onResponse(int requestType, FaceEEHttpResponse response) {
        // Each case casts response to the type its request returns, so a mismatched type throws
        // ClassCastException.
        switch (requestType) {
            case 1:
                QRCodeScanResponse qrCodeScanResponse = (QRCodeScanResponse) response;

                // A scan and a biz info fetch exclude each other: each sets its own id and clears
                // the other, so requestAuth in retryAuth gets at most one of them.
                qrCodeId = qrCodeScanResponse.getQrCodeId();
                bizInfoToken = null;
                view.showQrCodeScanResult(qrCodeScanResponse);
                break;
            case FETCH_BIZ_INFO:
                qrCodeId = null;
                BizInfoResponse bizInfoResponse = (BizInfoResponse) response;
                bizInfoToken = bizInfoResponse.getBizInfoToken();
                view.showBizInfo(bizInfoResponse);
                break;
            case 16:
                GetAuthRequestedResponse getAuthRequestedResponse = (GetAuthRequestedResponse) response;
                GetAuthRequestedResponse.AuthRequestDTO authRequest = getAuthRequestedResponse.getAuthRequest();
                // A missing auth request or any status other than "success" shows the same dialog
                // as a failed verify with tries left.
                if (authRequest == null || !"success".equals(authRequest.getStatus())) {
                    view.showDialog("验证未通过", true);
                    break;
                }
                view.onVerifySuccess(getAuthRequestedResponse.getAppVerifyToken());
                break;
            case REFUSE_AUTH_REQUEST:
                // The refusal's response replaces authResponse, so cancelAuthRequest uses its
                // token.
                authResponse = (AuthRequestResponse) response;
                cancelAuthRequest();
                break;
            case CREATE_AUTH_REQUEST:
            case 5:
                // CREATE_AUTH_REQUEST and case 5 both yield a new auth request; authRequested
                // makes retryAuth reuse its token instead of creating another.
                AuthRequestResponse authRequestResponse = (AuthRequestResponse) response;
                authRequested = true;
                this.authResponse = authRequestResponse;

                // Keeps the first 16 characters of the generated key, so the config fetch and
                // later the SDK config get the same key.
                encodeKey = generateAesKey().substring(0, 16);
                model.fetchLivenessConfig(authRequestResponse.getAuthRequestToken(), sdkKey, sdkSecret, encodeKey, this);
                break;
            case AUTH_REQUEST_FINISH:
                VerifyResponse verifyResponse = (VerifyResponse) response;
                // A null response skips the pass/fail handling but still hides loading.
                if (verifyResponse != null) {
                    final boolean passed = verifyResponse.isPassed();
                    // These are read before the passed check, so getAuthRequest() must be non-null
                    // even on a pass.
                    int maxTryTimes = verifyResponse.getAuthRequest().getMaxTryTimes();
                    int tryTimes = verifyResponse.getAuthRequest().getTryTimes();
                    if (passed) {
                        // On a pass, verification is recorded. A non-temporary client's id and
                        // secret are saved. The username is stored, and the display name too when
                        // it is not empty, before the view gets the app verify token.
                        AppUtils.setVerified(view.getContext(), true);

                        VerifyResponse.ClientDTO client = verifyResponse.getClient();
                        if (client != null && !client.isIsTemporary()) {
                            String key = client.getClientId();
                            String secret = client.getClientSecret();
                            AppUtils.saveClient(view.getContext(), key, secret);
                        }

                        if (verifyResponse.getUser() != null) {
                            AppUtils.putPreference(view.getContext(), "megvii_faceee_username", verifyResponse.getUser().getUsername());
                            if (!TextUtils.isEmpty(verifyResponse.getUser().getDisplayName())) {
                                AppUtils.putPreference(view.getContext(), "megvii_faceee_displayname", verifyResponse.getUser().getDisplayName());
                            }
                        }
                        view.onVerifySuccess(verifyResponse.getAppVerifyToken());
                    } else {
                        // With tryTimes 3 and maxTryTimes 3 the restart dialog is shown with
                        // false; with tryTimes 1 the other dialog is shown with true.
                        if (tryTimes >= maxTryTimes) {
                            view.showDialog("验证失败\n请重新操作登录流程", false);
                        } else {
                            view.showDialog("验证未通过", true);
                        }
                    }

                }
                view.hideLoading();
                break;
        }
    }

    public boolean authRequested = false;
    public String bizInfoToken;
    public String qrCodeId;
    public AuthRequestResponse authResponse;

    @Override
    public void onError(int requestType, Throwable throwable) {
        StatusInfo statusInfo = mapError(requestType, "qr_code", throwable);

        int respCode = statusInfo.status;
        // These four codes are handled alike for any requestType: loading is hidden, the model is
        // disposed and the scan failure is shown.
        if (respCode == 2106
                || respCode == 1004
                || respCode == 2103
                || respCode == 1006) {
            view.hideLoading();
            model.dispose();
            // An ended session clears the stored client, so that the launch screen the dialog
            // leads to opens the portal; a version mismatch keeps it.
            if (respCode != 1006) {
                AppUtils.saveClient(view.getContext(), null, null);
            }
            view.showScanFailure(statusInfo.message);
        } else {
            // Any other code is handled by request type.
            switch (requestType) {
                case 1:
                    view.hideLoading();
                    // For a scan, 2002 shows a dialog and 1001 shows the empty view; any other
                    // code only hides loading.
                    if (respCode == 2002) {
                        view.showDialog("二维码无效", statusInfo.success);
                    } else if (respCode == 1001) {
                        view.showEmptyView();
                    }
                    break;
                case AUTH_REQUEST_FINISH:
                    view.hideLoading();
                    if (statusInfo.status == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        // On timeout, query the auth request state instead of failing
                        String authRequestToken = authResponse.getAuthRequestToken();
                        // The query's result is handled by GetAuthRequestedConsumer and
                        // GetAuthRequestedErrorConsumer, with this presenter as listener.
                        model.compositeDisposable.add(AuthApi.getAuthRequest(authRequestToken, sdkKey, sdkSecret)
                                .subscribe(new GetAuthRequestedConsumer(model, this),
                                        new GetAuthRequestedErrorConsumer(model, this),
                                        Functions.EMPTY_ACTION,
                                        Functions.emptyConsumer()));
                    } else {
                        view.showDialog(statusInfo.message, statusInfo.success);
                    }
                    break;
                case FETCH_LIVENESS_CONFIG:
                    view.hideLoading();
                    // Fall back to the bundled liveness config
                    encodeKey = "YOUR_ENCODE_KEY_";

                    // The asset's bytes are decoded with the platform default charset.
                    startLiveness(new String(AppUtils.readAsset(view.getContext(), "v3_sdk_private_config")));
                    break;
                default:
                    view.hideLoading();
                    view.showDialog(statusInfo.message, statusInfo.success);
                    break;
            }
        }
    }

    /**
     * Uses the token of the current authResponse, which must be set by then.
     */
    public void cancelAuthRequest() {
        model.cancelAuthRequest(authResponse.getAuthRequestToken(), sdkKey, sdkSecret, this);
    }

    /**
     * Once an auth request exists, cancel true cancels it and false fetches a new liveness config
     * for the same token and key. Before that, a new auth request is made from bizInfoToken or
     * qrCodeId, passing cancel along.
     */
    public void retryAuth(boolean cancel) {
        if (authRequested) {
            if (cancel) {
                cancelAuthRequest();
            } else {
                model.fetchLivenessConfig(authResponse.getAuthRequestToken(), sdkKey, sdkSecret, encodeKey, this);
            }
        } else {
            model.requestAuth(bizInfoToken, qrCodeId, null, sdkKey, sdkSecret, cancel, this);
        }
    }

    public final void startLiveness(String sdkPrivateConfig) {
        // An EmptyConfig event is posted on the default EventBus before detection starts.
        EventBus.getDefault().post(new EmptyConfig());
        // The path copyAssetToCache returns is what the SDK gets as its model path.
        String modelPath = copyAssetToCache("faceidmodel.bin", "model");
        MegLiveDetectConfig config = new MegLiveDetectConfig();
        config.setModelPath(modelPath);
        config.setSdkModel(2);
        config.setPrivateLivenessConfig(sdkPrivateConfig);
        config.setEncodeKey(encodeKey);
        MegLiveManager.getInstance().startDetect(view.getContext(), config, new MegLiveDetectListener() {

            @Override
            public void onPreDetectFinish(int errorCode, String errorStr) {

            }

            @Override
            public void onDetectFinish(int errorCode, String errorStr, String imageData) {
                // Only errorCode 1000 leads to verification: loading shows and the captured
                // imageData goes to verifyFace with the current auth request token.
                if (errorCode == 1000) {
                    view.showLoading();

                    model.verifyFace(authResponse.getAuthRequestToken(), sdkKey, sdkSecret, imageData, QrPresenter.this);
                } else {
                    view.hideLoading();
                    // USER_CANCEL and GO_TO_BACKGROUND both cancel the auth request; going to
                    // background then asks the view to retry, while a user cancel shows the
                    // restart dialog. Any other failure shows the dialog with true and leaves the
                    // auth request uncancelled.
                    if ("USER_CANCEL".equals(errorStr) || "GO_TO_BACKGROUND".equals(errorStr)) {
                        cancelAuthRequest();
                        if (!"USER_CANCEL".equals(errorStr)) {
                            view.onRetry();
                        } else {
                            view.showDialog("验证失败\n请重新操作登录流程", false);
                        }
                    } else {
                        view.showDialog("验证未通过", true);
                    }
                }
            }

            @Override
            public void onLivenessFileCallback(String filePath) {
            }

        });
    }

    @Override
    public void onConfig(int requestType, JsonObject result) {
        // Only FETCH_LIVENESS_CONFIG is handled; its "liveness_config" string becomes the SDK
        // private config, and other request types are ignored.
        switch (requestType) {
            case FETCH_LIVENESS_CONFIG:
                startLiveness(result.get("liveness_config").getAsString());
                break;
        }
    }

    @Override
    public void loadConfig() {
        super.loadConfig();
    }
}
