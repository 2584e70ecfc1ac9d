package app.liveness;

import android.content.Context;

import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;

import app.camera.preview.CameraRenderer;
import app.liveness.config.DetectorConfig;
import core.face.engine.sdk.camera.CameraManager;

/**
 * What the action liveness presenter asks of its screen. The presenter may call from its
 * detection thread; the screen moves every view change to the main thread.
 */
public interface ActionLivenessView {
    Context getContext();

    String getApiKey();

    /** The key the run's liveness package is encrypted with; empty when none is captured. */
    String getPackageKey();

    MegLiveDetectConfig getUserDetectConfig();

    DetectorConfig createConfig();

    int getAttemptCount();

    void setupPreview(CameraManager cameraManager, CameraRenderer.PreviewCallback previewCallback);

    void onCameraOpened(boolean success);

    void onPreviewStopped();

    void setCameraViewVisible(boolean visible);

    /** The detector moved to a step: 0 face quality, 3 actions, 6 end, 7 white balance. */
    void onActionStep(int step);

    /**
     * Both values belong to the action step, step 3.
     */
    void onActionChanged(int actionIndex, int actionType);

    void updateProgress(int step, int actionIndex, int detectResult);

    /** Tips type 2 shows the face-quality hint for qualityResult, type 4 the wait text. */
    void showPrompt(int tipsType, int qualityResult);

    void showProgress(long duration);

    void onWhiteBalanceTimeout();

    void resetBlend();

    /** Ends the run: 0 passed, 1 timed out, any other code failed. */
    void submitDetection(int detectRes);

    void onDetectFinished(boolean success);
}
