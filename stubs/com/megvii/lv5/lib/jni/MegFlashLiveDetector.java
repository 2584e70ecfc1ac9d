/*
 * Stand-in for the liveness SDK's native flash detector (JNI), which cannot be had here: plain
 * Java. No flash detector is ever created (handle 0), so its callers skip their work.
 */
package com.megvii.lv5.lib.jni;

public class MegFlashLiveDetector {
    private static final MegFlashLiveDetector instance = new MegFlashLiveDetector();

    public static MegFlashLiveDetector getInstance() {
        return instance;
    }

    public void nativeFlashLiveDetect(long handle, byte[] image, int width, int height, int orientation, boolean isAndroid,
                                      float frameScore, boolean isCompare, boolean checkFace) {
    }

    public int getFlashCurrentStep(long handle) {
        return 0;
    }

    public int getFlashQualityErrorType(long handle) {
        return 0;
    }

    public int getProgress(long handle) {
        return 0;
    }

    public int getFlashDetectFailedType(long handle) {
        return 0;
    }
}
