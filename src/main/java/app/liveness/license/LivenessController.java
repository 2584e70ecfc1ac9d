package app.liveness.license;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.megvii.lv5.sdk.detect.guide.GrantActivity;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;

import org.json.JSONObject;

import app.liveness.config.LivenessConfig;
import core.face.engine.sdk.util.FailureType;

/**
 * The liveness part's state for one caller: its listener, the applied liveness settings, and the
 * way from the checks to the agreement page and back to the listener.
 */
public class LivenessController {
    public MegLiveDetectListener listener;
    public Context appContext;
    /** When the checks started, and when the licence request went out. */
    public long startTime;
    public long authTime;
    public String apiKey;
    public String secret;
    public int livenessType;
    public int detectOption;
    public LivenessConfig livenessConfig = new LivenessConfig();

    /**
     * Lazy holder: instance is built on first use of InstanceHolder, and class initialization
     * builds it only once.
     */
    public static final class InstanceHolder {
        public static final LivenessController instance = new LivenessController();
    }

    public void onStatus(FailureType status) {
        reportError(status.code, status.name());
    }

    /**
     * With no listener the report is dropped.
     */
    public void reportError(int code, String message) {
        if (listener != null) {
            listener.onPreDetectFinish(code, message);
        }
    }

    /** Each key of the server's liveness_config sets the LivenessConfig field of that name. */
    public void applyConfig(JSONObject config, MegLiveDetectConfig detectConfig) {
        // Replaces the whole config, so nothing from an earlier call survives.
        livenessConfig = new Gson().fromJson(config.toString(), LivenessConfig.class);
        // Kept separately because sendKey passes this field, not the config's, to startDetect.
        livenessType = livenessConfig.livenessType;
    }

    /** Mode 2 has no licence answer: the agreement page starts with the given api key. */
    public void sendKey(String apiKey, String key, String secret, MegLiveDetectConfig config) {
        startDetect(apiKey, detectOption, livenessType, config);
    }

    /** Opens the agreement page, which then starts the detection screen for livenessType. */
    public void startDetect(String apiKey, int detectOption, int livenessType, MegLiveDetectConfig config) {
        Intent intent = new Intent(appContext, GrantActivity.class);
        intent.putExtra("detect_config", config);
        intent.putExtra("liveness_type", livenessType);
        // Read from the last applied config.
        intent.putExtra("videoKey", livenessConfig.strKeyVideo);
        intent.putExtra("apiKey", apiKey);
        // appContext may not be an Activity, and starting an activity from another context without
        // this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /** The end of a detection; a captured run also hands over its package file. */
    public void onDetectFinish(FailureType type, String result, String filePath) {
        if (listener != null) {
            listener.onDetectFinish(type.code, type.name(), result);
            // The file callback follows onDetectFinish, and comes only with a listener and a
            // non-empty path.
            if (!TextUtils.isEmpty(filePath)) {
                listener.onLivenessFileCallback(filePath);
            }
        }
    }
}
