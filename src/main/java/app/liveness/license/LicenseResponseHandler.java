/*
 * Processes the reply to the license-and-config request for a LivenessController. A failure is
 * logged as a tracking event and mapped to a status or an error code. A success is decrypted,
 * stored in preferences, reported as events and applied as configuration before detection starts.
 * State is shared with the controller through its fields appContext, startTime, authTime,
 * livenessType and detectOption. Each reportError call in onSuccess returns, so the later steps do
 * not run.
 */
package app.liveness.license;

import android.content.Context;
import android.util.Base64;

import app.liveness.track.TrackEvents;
import app.liveness.analytics.ProfileHeader;
import app.liveness.callback.ResultCallback;
import core.face.engine.sdk.util.FailureType;
import app.liveness.common.TrackReporter;
import app.liveness.common.support.ui.util.ScreenUtils;

import com.megvii.lv5.lib.jni.MegAuth;
import com.megvii.lv5.lib.jni.MegDelta;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the license/config response. On success it stores values, sends analytics, installs the
 * license and starts detection. Every failure path reports through LivenessController.
 */
public class LicenseResponseHandler implements ResultCallback {
    public final LivenessController callback;
    public final MegLiveDetectConfig config;
    /**
     * Only its first 16 characters are used, as the key for MegDelta.decodeParameter in onSuccess.
     */
    public final String authKey;

    public LicenseResponseHandler(LivenessController callback, String authKey, MegLiveDetectConfig config) {
        this.callback = callback;
        this.authKey = authKey;
        this.config = config;
    }

    @Override
    public void onFailure(int errorCode, byte[] errorBody) {
        try {
            // A null body becomes an empty string, which new JSONObject rejects with a
            // JSONException, and so does any non-JSON body. In either case no failure event is
            // reported, and control goes straight to the status mapping below.
            String body = errorBody == null ? "" : new String(errorBody);
            JSONObject errorJson = new JSONObject(body);
            // For code 400 and the body {"error":"BAD_ARGUMENTS: biz_token"}, the event name is
            // failed_get_license_and_config:400:BAD_ARGUMENTS: biz_token. A body without an error
            // key leaves nothing after the last colon.
            String errorString = "failed_get_license_and_config:" + errorCode + ":" + errorJson.optString("error");
            String bizToken = this.config.getBizToken();
            JSONObject event;
            try {
                event = new JSONObject();
                event.put("type", "track");
                event.put("project", TrackEvents.project);
                event.put("event_id", UUID.randomUUID().toString());
                event.put("time", System.currentTimeMillis());
                event.put("event", errorString);
                JSONObject properties = new JSONObject();
                properties.put("liveness", -1);
                properties.put("biz_token", bizToken);
                properties.put("try_times", 0);
                event.put("properties", properties);
            } catch (JSONException e) {
                e.printStackTrace();
                event = null;
            }
            TrackReporter.report(event);
            new String(errorBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A 400 is mapped by its error text: biz_token gives BIZ_TOKEN_DENIED, and bundle_id or
        // auth_msg gives INVALID_BUNDLE_ID. Any other text gives reportError 1002 and no status.
        if (errorCode == 400) {
            try {
                // The body is parsed a second time here. A null or non-JSON body throws and is
                // reported as 1005 with the exception message.
                String error = new JSONObject(new String(errorBody)).optString("error", "");
                FailureType status;
                if ("BAD_ARGUMENTS: biz_token".equals(error)) {
                    status = FailureType.BIZ_TOKEN_DENIED;
                } else {
                    if (!"BAD_ARGUMENTS: bundle_id".equals(error) && !"BAD_ARGUMENTS: auth_msg".equals(error)) {
                        this.callback.reportError(1002, String.format("ILLEGAL_PARAMETER:{%s}", "request_data_error"));
                        return;
                    }
                    status = FailureType.INVALID_BUNDLE_ID;
                }
                this.callback.onStatus(status);
            } catch (Throwable e) {
                e.printStackTrace();
                this.callback.reportError(1005, String.format("{%s}", e.getMessage()));
            }
        } else if (errorCode < 0 && errorCode == -1001) {
            this.callback.onStatus(FailureType.NETWORK_TIME_OUT);
        } else {
            this.callback.reportError(1008, "INTERNAL_ERROR");
        }
    }

    /**
     * @param response server response text
     */
    @Override
    public void onSuccess(String response) {
        try {
            // optString gives an empty string for a missing key, so both a missing and an empty
            // result end here with 1002.
            String status = new JSONObject(response).optString("result");
            if (status == null || "".equals(status)) {
                this.callback.reportError(1002, String.format("ILLEGAL_PARAMETER:{%s}", "response_result_is_null"));
                return;
            }
            // The result is Base64 text in default mode. Decoding it and then decrypting with the
            // first 16 characters of authKey yields JSON text. An authKey shorter than 16
            // characters throws in substring and is reported as 1005 by the outer catch.
            byte[] bytes = Base64.decode(status, 0);
            byte[] decoded = MegDelta.decodeParameter(this.authKey.substring(0, 16), bytes);
            JSONObject result = new JSONObject(new String(decoded));
            String license = result.optString("license");
            // A missing is_update_license counts as 1, so the license is installed unless the
            // server sends another value.
            int updateLicense = result.optInt("is_update_license", 1);
            String bundleId = result.optString("bundle_id", "");
            String apiKey = result.optString("api_key", "");
            Context context = this.callback.appContext;
            // These preferences are written before liveness_config is checked, so they stay even
            // if the method later fails with 1002 or 1003. The current time is stored under the
            // bundle id itself as the key.
            ScreenUtils.putPreference(context, "megvii_liveness_bundle_id", bundleId);
            ScreenUtils.putPreference(context, bundleId, System.currentTimeMillis());
            String bizToken = result.optString("biz_token", "");
            this.config.getBizToken();
            Context localContext;
            if (result.has("option_code")) {
                // option_code is stored when present and 0 otherwise; optInt also gives 0 when the
                // value is not a number.
                int optionCode = result.optInt("option_code", 0);
                localContext = this.callback.appContext;
                ScreenUtils.putPreference(localContext, "megvii_liveness_option_code", optionCode);
            } else {
                localContext = this.callback.appContext;
                ScreenUtils.putPreference(localContext, "megvii_liveness_option_code", 0);
            }
            Context headerContext = this.callback.appContext;
            // ProfileHeader builds the properties of a profile_set event for the response's
            // biz_token. The event is dated with the controller's startTime, not the current time.
            Map deviceInfo = new ProfileHeader(headerContext).build(bizToken);
            long initTime = this.callback.startTime;
            JSONObject jsonObject;
            try {
                JSONObject headerProperties = new JSONObject(deviceInfo);
                jsonObject = new JSONObject();
                jsonObject.put("properties", headerProperties);
                jsonObject.put("time", initTime);
                jsonObject.put("type", "profile_set");
                jsonObject.put("project", TrackEvents.project);
                jsonObject.put("event_id", UUID.randomUUID().toString());
                jsonObject.put("event", "set_header");
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
            TrackReporter.report(jsonObject);
            // A missing liveness_config stops here with 1002, after the header event has already
            // been sent.
            if (!result.has("liveness_config")) {
                this.callback.reportError(1002, String.format("ILLEGAL_PARAMETER:{%s}", "missing_liveness_config"));
                return;
            }
            JSONObject livenessConfig = result.getJSONObject("liveness_config");
            livenessConfig.toString();
            this.callback.applyConfig(livenessConfig, this.config);
            // The start event takes its biz_token from the config and its time from authTime, so
            // it is sent now but dated at the request's start. The success event below uses the
            // response's biz_token instead, and the two may differ.
            String token = this.config.getBizToken();
            LivenessController manager = this.callback;
            int livenessType = manager.livenessType;
            long requestStartTime = manager.authTime;
            JSONObject jsonObject1;
            try {
                jsonObject1 = new JSONObject();
                jsonObject1.put("type", "track");
                jsonObject1.put("project", TrackEvents.project);
                jsonObject1.put("event_id", UUID.randomUUID().toString());
                jsonObject1.put("time", requestStartTime);
                jsonObject1.put("event", "start_get_license_and_config");
                JSONObject startProperties = new JSONObject();
                startProperties.put("liveness", livenessType);
                startProperties.put("biz_token", token);
                startProperties.put("try_times", 0);
                jsonObject1.put("properties", startProperties);
            } catch (JSONException e2) {
                e2.printStackTrace();
                jsonObject1 = null;
            }
            TrackReporter.report(jsonObject1);
            int successLivenessType = this.callback.livenessType;
            try {
                JSONObject successEvent = new JSONObject();
                successEvent.put("type", "track");
                successEvent.put("project", TrackEvents.project);
                successEvent.put("event_id", UUID.randomUUID().toString());
                successEvent.put("time", System.currentTimeMillis());
                successEvent.put("event", "success_get_license_and_config");
                JSONObject successProperties = new JSONObject();
                successProperties.put("liveness", successLivenessType);
                successProperties.put("biz_token", bizToken);
                successProperties.put("try_times", 0);
                successEvent.put("properties", successProperties);
                jsonObject = successEvent;
            } catch (JSONException e3) {
                e3.printStackTrace();
                jsonObject = null;
            }
            TrackReporter.report(jsonObject);
            // The license is handed to the native library only when the flag is 1. Any nonzero
            // result ends with 1003: for example, 101 gives AUTHENTICATION_FAIL{expire}, and an
            // unlisted code gives AUTHENTICATION_FAIL{}.
            if (updateLicense == 1) {
                int licenceResult = MegAuth.nativeSetLicence(license);
                if (licenceResult != 0) {
                    LivenessController licenceManager = this.callback;
                    Object[] args = new Object[1];
                    args[0] = licenceResult == 1 ? "illegal_param" : licenceResult == 2 ? "illegal_handle" : licenceResult == 3 ? "illegal_index" : licenceResult == 101 ? "expire" : licenceResult == 102 ? "bundleid_error" : licenceResult == 103 ? "license_error" : licenceResult == 104 ? "model_error" : licenceResult == -1 ? "algo_error" : licenceResult == 201 ? "opengl_context_error" : "";
                    licenceManager.reportError(1003, String.format("AUTHENTICATION_FAIL{%s}", args));
                    return;
                }
            }
            // This step runs whether or not a license was installed above. The expire time is
            // stored multiplied by 1000 in long arithmetic, so 5 is stored as 5000. The check then
            // reads it back through ScreenUtils.getExpireTime, and a value of 0 or less ends with
            // 1003 expire.
            long expireTime = MegAuth.nativeGetExpireTime("MegLiveStill 3.0.0A");
            Context localContext2 = this.callback.appContext;
            ScreenUtils.putPreference(localContext2, "megvii_liveness_expiretime", expireTime * 1000);
            if (ScreenUtils.getExpireTime(this.callback.appContext) <= 0) {
                this.callback.reportError(1003, String.format("AUTHENTICATION_FAIL{%s}", "expire"));
                return;
            }
            Context localContext3 = this.callback.appContext;
            // The biz_token is stored only after the license and expiry checks pass.
            // LIVENESS_FINISH is then sent before startDetect runs with the response's api_key and
            // the controller's detectOption and livenessType.
            ScreenUtils.putPreference(localContext3, "megvii_liveness_bizToken", bizToken);
            this.callback.onStatus(FailureType.LIVENESS_FINISH);
            LivenessController startManager = this.callback;
            startManager.startDetect(apiKey, startManager.detectOption, startManager.livenessType, this.config);
        } catch (Throwable e) {
            e.printStackTrace();
            this.callback.reportError(1005, String.format("{%s}", e.getMessage()));
        }
    }

}
