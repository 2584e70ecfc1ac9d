package com.megvii.lv5.sdk.manager;

/**
 * How a caller hears from the liveness check: first the outcome of the checks before detection,
 * then the result of the detection and, when the run was captured, the package file.
 */
public interface MegLiveDetectListener {
    /**
     * Called once, when the checks before detection end.
     */
    void onPreDetectFinish(int code, String message);

    /**
     * code and message follow FailureType, with 1000 for success.
     */
    void onDetectFinish(int code, String message, String data);

    void onLivenessFileCallback(String filePath);
}
