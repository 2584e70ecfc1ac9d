/*
 * Drives the login and verification flow: it asks the model (AuthRequestService) for data and
 * receives each result back through its own AuthListener methods, turning them into view calls.
 * onResponse, onConfig and onError switch on the request code, so one listener serves many
 * requests. A result often starts the next request, as in app registration to business info, or
 * auth-request creation to liveness config, liveness detection and face verification. Values set
 * by one step, such as authRequestToken, encodeKey, sdkKey and sdkSecret, are read by later steps,
 * so those steps depend on that order. flowType changes how a failed verification is reported.
 */
package app.login2;

import com.google.gson.JsonObject;

import android.text.TextUtils;

import app.auth.api.AuthListener;
import app.client.StatusInfo;
import app.common.EmptyConfig;
import app.login.HomeView;
import app.common2.AppUtils;

import com.igexin.sdk.PushManager;
import com.megvii.faceee.net.request.BizInfoRequest;
import com.megvii.faceee.net.response.AppRegistrationResponse;
import com.megvii.faceee.net.response.AuthRequestResponse;
import com.megvii.faceee.net.response.BizInfoResponse;
import com.megvii.faceee.net.response.DisCoveryResponse;
import com.megvii.faceee.net.response.FaceEEHttpResponse;
import com.megvii.faceee.net.response.GetAuthRequestedResponse;
import com.megvii.faceee.net.response.HistoryResponse;
import com.megvii.faceee.net.response.NotificationDetailResponse;
import com.megvii.faceee.net.response.NotificationResponse;
import com.megvii.faceee.net.response.QRCodeScanResponse;
import com.megvii.faceee.net.response.UserResponse;
import com.megvii.faceee.net.response.VerifyResponse;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;
import com.megvii.lv5.sdk.manager.MegLiveManager;

import faceee.auth.presenter.BasePresenter;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter extends BasePresenter<HomeView, AuthRequestService> implements AuthListener {

    public AuthRequestResponse authRequest;
    public QRCodeScanResponse qrCodeScan;
    public BizInfoResponse bizInfo;
    /**
     * Set true when an auth request is created in onResponse; only setHasAuthRequest sets it back.
     */
    public boolean hasAuthRequest = false;
    /**
     * Empty until an auth request is created; cancelAuthRequest, verifyFace and the timeout status
     * query all send this token, so they are only meaningful after creation.
     */
    public String authRequestToken = "";
    public NotificationResponse notificationResponse;

    public VerifyResponse verifyResponse;

    public NotificationDetailResponse notificationDetail;

    public UserResponse userResponse;

    /**
     * When it equals "app_register", failed or cancelled verification calls view.onRetry instead
     * of showing a dialog, and a 408 timeout is not followed by a status query.
     */
    public String flowType = "";


    /**
     * Passed to the liveness SDK in startLivenessDetect; set to the first 16 characters of a
     * generated AES key before the liveness config is fetched, or to a fixed value when that fetch
     * fails.
     */
    public String encodeKey;

    @Override
    public void loadConfig() {

        super.loadConfig();
    }

    /**
     * Each case casts response to the type that belongs to its code, so sending the wrong code
     * raises ClassCastException.
     */
    @Override
    public void onResponse(int reqCode, FaceEEHttpResponse response) {
        switch (reqCode) {
            case 1:
                //二维码识别
                qrCodeScan = (QRCodeScanResponse) response;
                view.showQrCodeScanResult(qrCodeScan);
                break;
            // Registration may return new client credentials; they replace sdkKey and sdkSecret
            // before the biz-info request is built, so that request and every later one sends
            // them. Without a client the existing pair is sent.
            case APP_REGISTRATION:
                AppRegistrationResponse registrationResponse = (AppRegistrationResponse) response;
                BizInfoRequest request = new BizInfoRequest();
                request.setApp_register_token(registrationResponse.getApp_register_token());
                if (registrationResponse.getClient() != null) {
                    sdkKey = registrationResponse.getClient().getClient_id();
                    sdkSecret = registrationResponse.getClient().getClient_secret();
                }
                request.setClientId(sdkKey);
                request.setClientSecret(sdkSecret);
                model.fetchBizInfo(request, this);
                break;
            case FETCH_BIZ_INFO:
                bizInfo = (BizInfoResponse) response;
                view.hideLoading();
                view.showBizInfo(bizInfo);
                break;
            case CREATE_AUTH_REQUEST:
            case 5:
            case 6:
            case REFUSE_AUTH_REQUEST:
                // Each of these codes returns an auth request; its token is stored first because
                // cancelAuthRequest and the liveness steps read it from the field.
                authRequest = (AuthRequestResponse) response;
                authRequestToken = authRequest.getAuthRequestToken();

                view.onAuthRequestCreated(authRequestToken);
                hasAuthRequest = true;

                //启动活体
                if (reqCode == REFUSE_AUTH_REQUEST) {
                    // A refusal only needs the token to cancel the request, so no liveness step
                    // follows.
                    cancelAuthRequest();
                    break;
                }
                // substring needs generateAesKey to return at least 16 characters; the key stays
                // in encodeKey for startLivenessDetect, which runs when the liveness config
                // reaches onConfig.
                encodeKey = generateAesKey().substring(0, 16);
                model.fetchLivenessConfig(authRequestToken, sdkKey, sdkSecret, encodeKey, this);
                break;
            case AUTH_REQUEST_FINISH:
                verifyResponse = (VerifyResponse) response;
                if (verifyResponse != null) {
                    boolean passed = verifyResponse.isPassed();
                    // getAuthRequest is read before the pass check, so every response is expected
                    // to carry it, passed or not.
                    int maxTryTimes = verifyResponse.getAuthRequest().getMaxTryTimes();
                    int tryTimes = verifyResponse.getAuthRequest().getTryTimes();
                    if (passed) {
                        // On success: mark the app verified, keep the client credentials only when
                        // they are not temporary, save the username and any non-empty display
                        // name, then hand the app verify token to the view.
                        AppUtils.setVerified(view.getContext(), true);
                        VerifyResponse.ClientDTO client = verifyResponse.getClient();
                        if (client != null && !client.isIsTemporary()) {
                            String clientId = client.getClientId();
                            String clientSecret = client.getClientSecret();
                            AppUtils.saveClient(view.getContext(), clientId, clientSecret);
                        }
                        if (verifyResponse.getUser() != null) {
                            //保存用户名
                            AppUtils.putPreference(view.getContext(), "megvii_faceee_username", verifyResponse.getUser().getUsername());
                            if (!TextUtils.isEmpty(verifyResponse.getUser().getDisplayName())) {
                                AppUtils.putPreference(view.getContext(), "megvii_faceee_displayname", verifyResponse.getUser().getDisplayName());
                            }
                        }
                        view.onVerifySuccess(verifyResponse.getAppVerifyToken());
                    } else {
                        //验证未通过
                        if (tryTimes >= maxTryTimes) {
                            if ("app_register".equals(flowType)) {
                                view.onRetry();
                            } else {
                                view.showDialog("验证失败\n请重新操作登录流程", false);
                            }
                        } else {
                            view.showDialog("验证未通过", true);
                        }
                    }

                }
                // Runs for both outcomes and also when the response is null.
                view.hideLoading();
                break;
            case 11:
                userResponse = (UserResponse) response;
                // The user counts as active only when present, not disabled and with a face image;
                // only then is the title set and notification polling started, otherwise the
                // session-ended dialog is shown.
                if (userResponse.getUser() != null && !userResponse.getUser().isIsDisabled() && userResponse.getUser().isHasImage()) {
                    String displayName = userResponse.getUser().getDisplayName();
                    if (!TextUtils.isEmpty(displayName)) {
                        AppUtils.putPreference(view.getContext(), "megvii_faceee_displayname", displayName);
                        view.showTitle(displayName);
                    } else {
                        // Without a display name the username becomes the title and the stored
                        // display name is cleared, so an older one is not left behind.
                        view.showTitle(userResponse.getUser().getUsername());
                        AppUtils.putPreference(view.getContext(), "megvii_faceee_displayname", "");
                    }
                    pollNotifications();

                } else {
                    view.showSessionEndedDialog();
                }
                break;
            case 12:
                notificationResponse = (NotificationResponse) response;
                List<NotificationResponse.NotificationsDTO> notifications = notificationResponse.getNotifications();
                // Only the first notification's detail is fetched; a null or empty list dismisses
                // the popup instead.
                if (notifications != null && notifications.size() > 0) {
                    model.fetchNotificationDetail(notifications.get(0).getNotificationId(), sdkKey, sdkSecret, this);
                } else {
                    view.dismissPopup(null);
                }
                break;
            case 13:
                notificationDetail = (NotificationDetailResponse) response;
                if (notificationDetail != null) {
                    view.showNotificationDetail(notificationDetail);
                }
                break;
            case 16:
                GetAuthRequestedResponse res = (GetAuthRequestedResponse) response;
                GetAuthRequestedResponse.AuthRequestDTO authRequest = res.getAuthRequest();
                // Only an auth request whose status is "success" counts as verified; a missing
                // request or any other status shows the "not passed" dialog.
                if (authRequest != null &&
                        "success".equals(authRequest.getStatus())) {
                    view.onVerifySuccess(res.getAppVerifyToken());
                } else {
                    view.showDialog("验证未通过", true);
                }
                break;
            case 17:
                DisCoveryResponse disCoveryResponse = (DisCoveryResponse) response;
                if (disCoveryResponse != null) {
                    // Discovery must list API version "v1"; otherwise the model is disposed and a
                    // restart dialog ends the flow.
                    if (!disCoveryResponse.getApiVersions().contains("v1")) {
                        model.dispose();
                        view.showRestartDialog("您企业的FaceID服务不适配当前app版本，请联系企业IT管理员");
                        return;
                    }
                    if (disCoveryResponse.getSupporedVersions() != null) {
                        if (disCoveryResponse.getSupporedVersions().getAndroid() != null) {
                            DisCoveryResponse.SupporedVersionsDTO.AndroidDTO android = disCoveryResponse.getSupporedVersions().getAndroid();
                            String currentVersion = AppUtils.getVersionName(view.getContext());
                            String maxVersion = android.getMaxVersion();
                            String minVersion = android.getMinVersion();
                            // The app version must lie within minVersion and maxVersion, bounds
                            // included, and an empty bound is skipped. Example: current 2.3.1
                            // against max 2.3 gives compareVersion 1 and is rejected; 2.3 against
                            // 2.3 gives 0 and passes.
                            if (!TextUtils.isEmpty(maxVersion) && compareVersion(currentVersion, maxVersion) == 1) {
                                model.dispose();
                                view.showRestartDialog("您企业的FaceID服务不适配当前app版本，请联系企业IT管理员");
                                return;
                            }
                            if (!TextUtils.isEmpty(minVersion) && compareVersion(currentVersion, minVersion) == -1) {
                                model.dispose();
                                view.showRestartDialog("您企业的FaceID服务不适配当前app版本，请联系企业IT管理员");
                            }
                        }
                    }
                }
                break;
            case 19:
                HistoryResponse historyResponse = (HistoryResponse) response;
                if (historyResponse != null) {
                    List<HistoryResponse.AuthRequestLogsDTO> authRequestLogs = historyResponse.getAuthRequestLogs();
                    // Shows only the first log whose status is success and returns; with no such
                    // log nothing is shown.
                    for (HistoryResponse.AuthRequestLogsDTO dto : authRequestLogs) {
                        if ("success".equals(dto.getStatus())) {
                            view.showAuthLog(dto);
                            return;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onConfig(int requestCode, JsonObject authResult) {
        switch (requestCode) {
            case 18:
                String enterpriseConfig = "";
                if (authResult != null) {
                    // A non-null authResult must contain display_name, or get returns null and the
                    // call fails. When authResult is null, an empty string is stored.
                    enterpriseConfig = authResult.get("display_name").getAsString();
                }
                // Stored even when empty, so a null result overwrites any earlier enterprise name
                // with an empty string.
                AppUtils.putPreference(view.getContext(), "megvii_faceee_enterprise", enterpriseConfig);
                view.showEnterpriseName(enterpriseConfig);
                break;
            case 15:
                String url = "";
                if (!TextUtils.isEmpty(url)) {
                    //扫码
                    String confirmCode = null;
                    model.scanQrCode(confirmCode, sdkKey, sdkSecret, this);
                } else if (!TextUtils.isEmpty(url)) {
                    //一键登录
                    String otpQrcode = null;
                    BizInfoRequest request = new BizInfoRequest();
                    request.setType("windows_otp_login");
                    request.setWindowsOtpQrCode(otpQrcode);
                    request.setClientId(this.sdkKey);
                    request.setClientSecret(this.sdkSecret);
                    model.fetchBizInfo(request, this);
                }
                break;
            case FETCH_LIVENESS_CONFIG:
                // authResult must be non-null and hold liveness_config here; the config goes to
                // the SDK together with the encodeKey set when this request was made.
                String config = authResult.get("liveness_config").getAsString();
                startLivenessDetect(config);
                break;
        }
    }

    @Override
    public void onError(int reqCode, Throwable throwable) {
        // mapError turns the failure into a StatusInfo; the status checks below run before the
        // per-code switch, so they take effect for every request code.
        StatusInfo statusInfo = mapError(reqCode, flowType, throwable);
        // Status 1006 stops further model work and asks the user to restart.
        if (statusInfo.getStatus() == 1006) {
            view.hideLoading();
            model.dispose();
            view.showRestartDialog(statusInfo.getMessage());
            return;
        }
        // These three statuses end the session whatever request failed.
        if (statusInfo.getStatus() == 2106 ||
                statusInfo.getStatus() == 1004 ||
                statusInfo.getStatus() == 2103) {
            //重新刷新列表
            view.hideLoading();
            model.dispose();
            view.showSessionEndedDialog();
            return;
        }

        switch (reqCode) {
            case 1:
                view.hideLoading();
                if (statusInfo.getStatus() == 2002) {
                    view.showDialog("二维码无效", statusInfo.isSuccess());
                } else if (statusInfo.getStatus() == 1001) {
                    view.onQrCodeError();
                }
                break;
            case 11:
                //开启轮询推送消息
                pollNotifications();
                break;
            // Failures of these requests are ignored once the status checks above have passed,
            // leaving loading and dialogs as they are.
            case 7:
            case REFUSE_AUTH_REQUEST:
            case 12:
            case 13:
            case 17:
            case 18:
                break;
            case FETCH_LIVENESS_CONFIG:
                view.hideLoading();
                //使用默认加密因子
                encodeKey = "YOUR_ENCODE_KEY_";
                String config = new String(AppUtils.readAsset(view.getContext(), "v3_sdk_private_config"));
                startLivenessDetect(config);
                break;
            case 15:
                view.hideLoading();
                view.showRestartDialog("企业服务配置错误，请稍后重试");
                break;
            case AUTH_REQUEST_FINISH:
                view.hideLoading();
                // On a 408 timeout outside the app_register flow, the auth request's status is
                // queried with the stored token instead of reporting failure.
                if (statusInfo.getStatus() == HttpsURLConnection.HTTP_CLIENT_TIMEOUT && !"app_register".equals(flowType)) {
                    model.requestAuthRequested(authRequestToken, sdkKey, sdkSecret, this);
                    break;
                }
                if ("app_register".equals(flowType)) {
                    view.onRetry();
                    break;
                }
                view.showDialog(statusInfo.getMessage(), statusInfo.isSuccess());
                break;
            // Any code not listed, history's 19 included, hides loading and shows the mapped
            // message.
            default:
                view.hideLoading();
                view.showDialog(statusInfo.getMessage(), statusInfo.isSuccess());
                break;
        }
    }


    public void setHasAuthRequest(boolean hasAuthRequest) {
        this.hasAuthRequest = hasAuthRequest;
    }

    public boolean getHasAuthRequest() {
        return hasAuthRequest;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public void setEncodeKey(String encodeKey) {
        this.encodeKey = encodeKey;
    }

    public String getAuthRequestToken() {
        return authRequestToken;
    }

    public String getSDKKey() {
        return sdkKey;
    }

    public String getSDKSecret() {
        return sdkSecret;
    }

    public AuthRequestService getModel() {
        return model;
    }

    public final void requestAuth(String bizInfoToken, String qrCodeId, String notificationId, boolean cancel) {
        // The stored sdkKey and sdkSecret are sent, and results come back to this presenter's
        // listener methods.
        model.requestAuth(bizInfoToken, qrCodeId, notificationId, sdkKey, sdkSecret, cancel, this);
    }

    public void cancelAuthRequest() {
        // Sends the stored authRequestToken, so it must follow a created auth request; before that
        // the empty token is sent.
        model.cancelAuthRequest(authRequestToken, sdkKey, sdkSecret, this);
    }

    public void loadServerInfo() {
        String version = AppUtils.getVersionName(view.getContext());
        String pushClientId = PushManager.getInstance().getClientid(view.getContext());
        String status = AppUtils.mqttClientState(view.getContext());
        // Sends four requests without waiting between them, so their results may reach this
        // listener in any order.
        model.device(version, pushClientId, status, sdkKey, sdkSecret, this);
        model.getUser(sdkKey, sdkSecret, this);
        model.getEnterprise(sdkKey, sdkSecret, this);
        model.fetchHistoryList(sdkKey, sdkSecret, "", this);
    }

    public void pollNotifications() {
        String message = AppUtils.getMessage(view.getContext());
        // Called after each user fetch, successful or failed; the message read from AppUtils is
        // sent with the stored client credentials.
        model.pollingNotifications(message, sdkKey, sdkSecret, this);
    }

    public final void startLivenessDetect(String config) {
        // Posts an EmptyConfig event, copies the model file into the cache and starts the SDK with
        // the given config and the current encodeKey, so encodeKey must be set first.
        EventBus.getDefault().post(new EmptyConfig());
        String modelPath = copyAssetToCache("faceidmodel.bin", "model");
        MegLiveDetectConfig megLiveConfig = new MegLiveDetectConfig();
        megLiveConfig.setModelPath(modelPath);
        megLiveConfig.setSdkModel(2);
        megLiveConfig.setPrivateLivenessConfig(config);
        megLiveConfig.setEncodeKey(encodeKey);
        MegLiveManager.getInstance().startDetect(view.getContext(), megLiveConfig, new MegLiveDetectListener() {  // 活体sdk的回调接口
            @Override
            public void onPreDetectFinish(int code, String message) {

            }

            @Override
            public void onDetectFinish(int result, String message, String faceToken) {
                // 1000 is the SDK's success result; loading is shown again and the face token is
                // verified with the stored auth request and credentials.
                if (result == 1000) {
                    view.showLoading();
                    model.verifyFace(authRequestToken, sdkKey, sdkSecret, faceToken, LoginPresenter.this);
                } else {
                    view.hideLoading();
                    // Cancel and backgrounding both cancel the auth request before asking the
                    // user to start again.
                    if ("USER_CANCEL".equals(message) || "GO_TO_BACKGROUND".equals(message)) {
                        cancelAuthRequest();
                        if ("app_register".equals(flowType)) {
                            view.onRetry();
                        } else if ("USER_CANCEL".equals(message)) {
                            view.showDialog("验证失败\n请重新操作登录流程", "app_register".equals(flowType));
                        } else {
                            view.onVerifyFailed("验证失败\n请重新操作登录流程", "app_register".equals(flowType));
                        }
                    } else {
                        // Other failures leave the auth request open and show the "not passed"
                        // dialog with its flag set to true.
                        view.showDialog("验证未通过", true);
                    }
                }
            }

            @Override
            public void onLivenessFileCallback(String recordFile) {

            }
        });
    }

    /**
     * Compares dot-separated numeric versions segment by segment, returning 1, -1 or 0; a missing
     * segment counts as 0. Example: "1.10" against "1.9" compares 1 with 1, then 10 with 9, giving
     * 1; "1.0" against "1" gives 0.
     */
    public final int compareVersion(String version1, String version2) {
        final int m = version1.length();
        final int n = version2.length();
        int cur1 = 0, cur2 = 0;
        int i = 0, j = 0;
        // Runs until both strings are used up, so the shorter version is padded with zero
        // segments.
        while (i < m || j < n) {
            while (i < m && version1.charAt(i) != '.') {
                // Builds the segment's number from its digits; versions are expected to hold only
                // digits and dots.
                cur1 = (version1.charAt(i) - '0') + cur1 * 10;
                i++;
            }

            while (j < n && version2.charAt(j) != '.') {
                cur2 = (version2.charAt(j) - '0') + cur2 * 10;
                j++;
            }

            if (cur1 > cur2) {
                return 1;
            } else if (cur1 < cur2) {
                return -1;
            }

            cur1 = 0;
            cur2 = 0;
            // Steps past the dot; stepping past a string's end only stops further reads from that
            // string.
            i++; j++;
        }
        return 0;
    }
}
