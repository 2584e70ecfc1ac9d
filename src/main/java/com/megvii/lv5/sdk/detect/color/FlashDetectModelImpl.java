/*
 * Runs one camera frame through a native flash-liveness detector, identified by handle, and writes
 * the step plus one step-specific value into the shared result object. result is never created
 * here and is reused on every call, so it must be assigned before detectFlash runs with a nonzero
 * handle, or writing result.step throws. A field written for one step keeps its old value on later
 * calls whose step does not overwrite it.
 */
package com.megvii.lv5.sdk.detect.color;

import vendor.liveness.sdk.detector.result.FlashResult;

import com.megvii.lv5.lib.jni.MegFlashLiveDetector;
import com.megvii.lv5.sdk.base.BaseModel;

public class FlashDetectModelImpl extends BaseModel {
    /**
     * 0 means no detector. detectFlash then returns result as it is, without calling native code.
     */
    public long handle = 0;
    public FlashResult result;

    public FlashResult detectFlash(byte[] image, int width, int height, int orientation,
                                   boolean isAndroid, float frameScore, boolean isCompare,
                                   boolean checkFace){
        if(handle == 0){
            return result;
        }
        MegFlashLiveDetector.getInstance().nativeFlashLiveDetect(handle, image,width,height,orientation,isAndroid, frameScore, isCompare, checkFace);
        // Steps 2, 4 and 6 all read the failure type through the same getter, and steps 1 and 5
        // both read progress. Step 0 reads the quality error, and any other step updates only
        // result.step.
        int currentStep = MegFlashLiveDetector.getInstance().getFlashCurrentStep(handle);
        result.step = currentStep;

        if (currentStep == 0) {
            int errorType = MegFlashLiveDetector.getInstance().getFlashQualityErrorType(handle);
            result.errorType = errorType;
        }
        else if (currentStep == 5) {
            int progress = MegFlashLiveDetector.getInstance().getProgress(handle);
            result.progress = progress;
        }
        else if (currentStep == 2) {
            int failedType = MegFlashLiveDetector.getInstance().getFlashDetectFailedType(handle);
            result.failedType = failedType;
        }
        else if (currentStep == 6){
            int timeoutFailedType = MegFlashLiveDetector.getInstance().getFlashDetectFailedType(handle);
            result.failedType = timeoutFailedType;
        }
        else if (currentStep == 4){
            int photoFailedType = MegFlashLiveDetector.getInstance().getFlashDetectFailedType(handle);
            result.failedType = photoFailedType;
        }
        else if (currentStep == 1){
            int preCheckProgress = MegFlashLiveDetector.getInstance().getProgress(handle);
            result.progress = preCheckProgress;
        }

        return result;
    }

}
