package com.megvii.lv5.sdk.detect.color;

import android.app.Activity;
import android.os.Bundle;

import app.liveness.license.LivenessController;
import core.face.engine.sdk.util.FailureType;

/**
 * The flash check's screen (liveness types 1 and 3). It runs no flash check: it tells the caller
 * that this device cannot run it and closes.
 */
public class FlashLivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This always reports DEVICE_NOT_SUPPORT with an empty message and no data before closing,
        // so the caller gets an answer.
        LivenessController.InstanceHolder.instance.onDetectFinish(FailureType.DEVICE_NOT_SUPPORT, "", null);
        finish();
    }
}
