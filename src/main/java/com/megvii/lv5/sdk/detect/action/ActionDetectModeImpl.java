/*
 * Wraps one native action-liveness detector, identified by handle, where 0 means no detector
 * exists yet. initialize must create the handle and load the three models before detectAction can
 * run. detectAction passes one frame to the native detector, reads the current step, and copies
 * into a new DetectResult only the values that belong to that step.
 */
package com.megvii.lv5.sdk.detect.action;

import app.detect.DetectResult;

import com.megvii.lv5.lib.jni.MegActionLiveDetector;
import com.megvii.lv5.sdk.base.BaseModel;

public class ActionDetectModeImpl extends BaseModel {
    /**
     * Native detector handle, or 0 before creation. Once it is nonzero, later initialize calls
     * return false without creating a second detector.
     */
    public long handle = 0;

    public boolean initialize(int sdkType, int actionCount, int[] actions, byte[] model, byte[] livenessModel,
                              byte[] qualityModel, String licensePath) {
        // A repeated call keeps the existing handle, even if its model load failed earlier.
        if (handle != 0) {
            return false;
        }
        // The caller's action list is used only when its length equals actionCount; a null or
        // mismatched array selects the default actions.
        boolean useDefaultActions = true;
        if (actions != null && actionCount == actions.length) {
            useDefaultActions = false;
        }
        handle = MegActionLiveDetector.getInstance().nativeCreateActionHandle(useDefaultActions, sdkType, actionCount,
                actions, licensePath);
        // When native creation fails, handle stays 0, so initialize can be called again.
        if (handle == 0) {
            return false;
        } else {
            // The model-load status becomes the return value. If loading fails, handle is still
            // nonzero, so detectAction keeps using it and initialize cannot retry.
            return MegActionLiveDetector.getInstance().nativeLoadActionModel(handle, model, livenessModel, qualityModel);
        }
    }

    public DetectResult detectAction(byte [] image, int width, int height, int rotation,
                                     boolean isForceAtLast) {
        DetectResult result = new DetectResult();
        // Without a detector the caller gets null, not the empty result built above.
        if (handle == 0) {
          return null;
        }
        MegActionLiveDetector.getInstance().nativeActionLiveDetect(handle, image,width,height,rotation,isForceAtLast);
        int currentStep = MegActionLiveDetector.getInstance().getActionCurrentStep(handle);
        result.state = currentStep;

        // Each step fills its own fields, and the rest keep DetectResult's defaults. For example,
        // step 3 sets actionIndex and actionType, and step 6 sets resultCode.
        if (currentStep == 0) {
            int errorType = MegActionLiveDetector.getInstance().getActionQualityErrorType(handle);
            result.qualityCode = errorType;
        }
        else if (currentStep == 3) {
            result.actionIndex = MegActionLiveDetector.getInstance().getActionCurrentIndex(handle);
            result.actionType = MegActionLiveDetector.getInstance().getActionCurrentType(handle);
        }
        else if (currentStep == 6) {
            result.resultCode = MegActionLiveDetector.getInstance().getActionDetectFailedType(handle);
        }

        return result;
    }

    public void release() {

    }
}
