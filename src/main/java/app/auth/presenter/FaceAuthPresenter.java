/*
 * Runs face verification as a chain of callbacks: each model call reports back through
 * AuthListener, and onResponse starts the next step. Registration yields credentials and a biz
 * info request. The biz info leads to creating an auth request, and that request gets a fresh
 * encode key and a liveness config. onConfig then starts liveness detection, whose token is sent
 * for verification, and the verification result updates preferences and the view. sdkKey,
 * sdkSecret, authRequestResponse and encodeKey are shared across steps, so later steps depend on
 * earlier ones having set them.
 */
package app.auth.presenter;

import com.google.gson.JsonObject;

import android.text.TextUtils;

import com.megvii.faceee.net.request.BizInfoRequest;
import com.megvii.faceee.net.response.AppRegistrationResponse;
import com.megvii.faceee.net.response.AuthRequestResponse;
import com.megvii.faceee.net.response.BizInfoResponse;
import com.megvii.faceee.net.response.FaceEEHttpResponse;
import com.megvii.faceee.net.response.VerifyResponse;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;
import com.megvii.lv5.sdk.manager.MegLiveManager;

import org.greenrobot.eventbus.EventBus;

import app.auth.api.AuthListener;
import app.client.StatusInfo;
import app.common.EmptyConfig;
import app.login.RegisterView;
import app.common2.AppUtils;
import faceee.auth.presenter.BasePresenter;

public class FaceAuthPresenter extends BasePresenter<RegisterView, AuthPresenterBase> implements AuthListener {
    /**
     * Must be set by a CREATE_AUTH_REQUEST or REFUSE_AUTH_REQUEST response before
     * cancelAuthRequest or verification runs, because both read its token.
     */
    public AuthRequestResponse authRequestResponse;
    public BizInfoResponse bizInfoResponse;
    /**
     * Becomes true once an auth request is created and is never reset here, so later refreshAuth
     * calls reuse that request instead of creating another.
     */
    public boolean authRequestReceived = false;
    /**
     * The same value goes to the liveness config request and to the detection config. onError
     * replaces it with a fixed string before falling back to the bundled config.
     */
    public String encodeKey;

    public void cancelAuthRequest() {
        model.cancelAuthRequest(authRequestResponse.getAuthRequestToken(),sdkKey,sdkSecret, this);
    }

    /**
     * With no auth request yet, it asks the model to create one from the biz info token, with null
     * for the two other identifiers, and passes cancel along. Once a request exists, cancel true
     * cancels it and false re-fetches its liveness config with the current encode key.
     */
    public void refreshAuth(boolean cancel) {
        if (authRequestReceived) {
            if (cancel) {
                cancelAuthRequest();
            } else {
                model.fetchLivenessConfig(authRequestResponse.getAuthRequestToken(), sdkKey, sdkSecret, encodeKey, this);
            }
        } else {
            model.requestAuth(bizInfoResponse.getBizInfoToken(),null,null,sdkKey,sdkSecret, cancel, this);
        }
    }

    @Override
    public void onResponse(int key, FaceEEHttpResponse response) {
        switch (key) {
            case APP_REGISTRATION:
                // If registration returns no client, the existing sdkKey and sdkSecret are kept
                // and sent with the biz info request.
                AppRegistrationResponse registration = (AppRegistrationResponse) response;
                BizInfoRequest bizInfoRequest = new BizInfoRequest();
                bizInfoRequest.setApp_register_token(registration.getApp_register_token());
                if (registration.getClient()!= null){
                    this.sdkKey = registration.getClient().getClient_id();
                    this.sdkSecret = registration.getClient().getClient_secret();
                }
                bizInfoRequest.setClientId(this.sdkKey);
                bizInfoRequest.setClientSecret(this.sdkSecret);
                model.fetchBizInfo(bizInfoRequest, this);
                break;
            case FETCH_BIZ_INFO:
                this.bizInfoResponse = (BizInfoResponse) response;
                // On the first pass authRequestReceived is still false, so this creates the auth
                // request.
                refreshAuth(false);
                break;
            case CREATE_AUTH_REQUEST:
                this.authRequestReceived = true;
                this.authRequestResponse = (AuthRequestResponse) response;
                // A new key is made for each created request. substring(0, 16) throws if
                // generateAesKey returns fewer than 16 characters.
                encodeKey = generateAesKey().substring(0, 16);
                model.fetchLivenessConfig(authRequestResponse.getAuthRequestToken(),sdkKey,sdkSecret,encodeKey, this);
                break;
            case REFUSE_AUTH_REQUEST:
                // The refused request's response replaces the stored one so that the cancellation
                // uses its token.
                this.authRequestResponse = (AuthRequestResponse) response;
                cancelAuthRequest();
                break;
            case AUTH_REQUEST_FINISH:
                VerifyResponse verifyResponse = (VerifyResponse) response;
                // A null response skips straight to hiding progress.
                if (verifyResponse != null) {
                    boolean passed = verifyResponse.isPassed();
                    int maxTryTimes = verifyResponse.getAuthRequest().getMaxTryTimes();
                    int tryTimes = verifyResponse.getAuthRequest().getTryTimes();
                    if (passed) {
                        AppUtils.setVerified(view.getContext(), true);
                        VerifyResponse.ClientDTO client = verifyResponse.getClient();
                        if (client!=null){
                            // Only non-temporary client credentials are saved.
                            if (!client.isIsTemporary()){
                                String clientId = client.getClientId();
                                String clientSecret = client.getClientSecret();
                                AppUtils.saveClient(view.getContext(),clientId, clientSecret);
                            }
                        }
                        if (verifyResponse.getUser() != null) {
                            AppUtils.putPreference(view.getContext(), "megvii_faceee_username", verifyResponse.getUser().getUsername());
                            // The username is stored whenever a user is present; the display name
                            // is stored only when it is non-empty.
                            if (!TextUtils.isEmpty(verifyResponse.getUser().getDisplayName())) {
                                AppUtils.putPreference(view.getContext(), "megvii_faceee_displayname", verifyResponse.getUser().getDisplayName());
                            }
                        }
                        view.showRegisterSuccess();
                    } else {
                        // Used-up attempts end the flow. With tryTimes 3 and maxTryTimes 3 the
                        // view finishes, while 2 of 3 shows the failure message with true.
                        if (tryTimes >= maxTryTimes) {
                            view.onFinish();
                        } else {
                            view.showFailure("验证未通过", true);
                        }
                    }
                }
                view.hideProgress();
                break;

        }
    }

    @Override
    public void onConfig(int key, JsonObject response) {
        switch (key) {
            case FETCH_LIVENESS_CONFIG:
                // The config arrives as the string field liveness_config of the response.
                startLiveness(response.get("liveness_config").getAsString());
                break;
            case CHECK_TRUSTED_NETWORK:
                view.setButtonEnabled(true);
                break;
        }
    }

    private void startLiveness(String config) {
        EventBus.getDefault().post(new EmptyConfig());
        // The model asset is copied to cache so the detector gets a file path.
        String modelPath = copyAssetToCache("faceidmodel.bin", "model");
        MegLiveDetectConfig megLiveDetectConfig = new MegLiveDetectConfig();
        megLiveDetectConfig.setModelPath(modelPath);
        megLiveDetectConfig.setSdkModel(2);
        megLiveDetectConfig.setPrivateLivenessConfig(config);
        megLiveDetectConfig.setEncodeKey(encodeKey);
        MegLiveManager.getInstance().startDetect(view.getContext(), megLiveDetectConfig, new MegLiveDetectListener() {
            @Override
            public void onDetectFinish(int code, String message, String token) {
                // Only code 1000 sends the token for verification. Any other code is treated as a
                // failure.
                if (code == 1000) {
                    //检测成功
                    view.showProgress();
                    model.verifyFace(authRequestResponse.getAuthRequestToken(), sdkKey, sdkSecret, token, FaceAuthPresenter.this);
                } else {
                    view.hideProgress();
                    //检测失败处理
                    if ("USER_CANCEL".equals(message) || "GO_TO_BACKGROUND".equals(message)) {
                        cancelAuthRequest();
                        if ("USER_CANCEL".equals(message)) {
                            view.onFinish();
                        } else {
                            view.onRetry();
                        }
                    } else {
                        view.showFailure("验证未通过", true);
                    }

                }
            }

            @Override
            public void onLivenessFileCallback(String filePath) {
            }

            @Override
            public void onPreDetectFinish(int code, String message) {
            }
        });
    }

    @Override
    public void onError(int key, Throwable throwable) {
        // mapError turns the throwable into a StatusInfo carrying a status, a message and a
        // success flag.
        StatusInfo statusInfo = super.mapError(key, "app_register", throwable);
        switch (statusInfo.status) {
            // These four statuses stop the flow. Progress is hidden and model.dispose() is called,
            // with no message and no per-key handling.
            case 1006:
            case 2106:
            case 1004:
            case 2103:
                view.hideProgress();
                model.dispose();
                break;
            default:
                switch (key) {
                    case 7:
                        // errors of this request are not shown
                        break;
                    case AUTH_REQUEST_FINISH:
                        view.hideProgress();
                        view.onFinish();
                        break;
                    case FETCH_LIVENESS_CONFIG:
                        view.hideProgress();
                        // This is set before startLiveness because startLiveness reads encodeKey
                        // into the detection config.
                        encodeKey = "YOUR_ENCODE_KEY_";
                        // The asset bytes are decoded with the platform default charset.
                        String fallbackConfig = new String(AppUtils.readAsset(view.getContext(), "v3_sdk_private_config"));
                        startLiveness(fallbackConfig);
                        break;
                    case CHECK_TRUSTED_NETWORK:
                        // A trusted-network check failure disables the button until a later
                        // success enables it again.
                        view.setButtonEnabled(false);
                        break;
                    default:
                        view.hideProgress();
                        view.showFailure(statusInfo.message, statusInfo.success);
                        break;
                }
                break;
        }
    }


    @Override
    public void loadConfig() {
        // Only delegates to the inherited loading.
        super.loadConfig();
    }

}
