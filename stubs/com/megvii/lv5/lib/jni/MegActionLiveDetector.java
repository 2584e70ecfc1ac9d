/*
 * Stand-in for the liveness SDK's native action detector (JNI), which cannot be had here: plain
 * Java. Each handle plays a scripted face on the frames it is given: a face-quality step (step 0,
 * quality 14: the face is fine), then each action of the order the caller handed in (step 3), then
 * the end step (step 6) with no failure. A run or test may set how many frames each step lasts, and
 * may show a face that is not live: the run still ends, but its result says it did not pass, as
 * only the server decides that. getActionDeltaInfo gives Base64 (NO_WRAP) of a JSON object with
 * "passed" and the run's parameters.
 */
package com.megvii.lv5.lib.jni;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class MegActionLiveDetector {
    private static final MegActionLiveDetector instance = new MegActionLiveDetector();
    private static final int[] DEFAULT_ACTIONS = {1, 2, 3, 4};

    /** Frames the face-quality step and each action take. */
    public static volatile int qualityFrames = 3;
    public static volatile int actionFrames = 3;
    public static volatile boolean liveFace = true;

    private final Map<Long, Run> runs = new HashMap<>();
    private long nextHandle = 1;

    private static class Run {
        int[] actions;
        boolean whiteBalance;
        boolean running;
        int frames;
        byte[] frame;
        int width;
        int height;
    }

    public static MegActionLiveDetector getInstance() {
        return instance;
    }

    private synchronized Run run(long handle) {
        Run run = runs.get(handle);
        if (run == null) {
            throw new IllegalStateException("no detector " + handle);
        }
        return run;
    }

    public synchronized long nativeCreateActionHandle(boolean useDefaultActions, int sdkType, int count, int[] actions, String licensePath) {
        Run run = new Run();
        if (useDefaultActions) {
            run.actions = new int[Math.max(1, Math.min(count, DEFAULT_ACTIONS.length))];
            System.arraycopy(DEFAULT_ACTIONS, 0, run.actions, 0, run.actions.length);
        } else {
            run.actions = actions;
        }
        runs.put(nextHandle, run);
        return nextHandle++;
    }

    public boolean nativeLoadActionModel(long handle, byte[] model, byte[] livenessModel, byte[] qualityModel) {
        run(handle);
        return model != null && model.length > 0 && livenessModel != null && livenessModel.length > 0
                && qualityModel != null && qualityModel.length > 0;
    }

    /**
     * Every threshold is ignored here, so the scripted face gets through the quality step whatever
     * they are, unlike the native detector, which judges each frame against them.
     */
    public void nativeSetLiveConfig(long handle, float minFaceScore, float integrity, float brightnessMin, float brightnessMax,
                                    float glasses, float blur, float leftEyeOcclusion, float rightEyeOcclusion,
                                    float mouthOcclusion, float yaw, float pitch, float faceSizeMin, float faceSizeMax,
                                    float faceCenter, float faceScore, float motionBlur, float gaussianBlur,
                                    int checkFrameCount, int faceDetectMode, boolean enableStability, float stabilityThreshold) {
        run(handle);
    }

    /**
     * Ignored here: the actions played are the ones handed to nativeCreateActionHandle, whichever
     * are switched on or strict.
     */
    public void nativeSetActionConfig(long handle, boolean blink, boolean mouth, boolean shake, boolean nod,
                                      boolean strictBlink, boolean strictMouth, boolean strictShake, boolean strictNod) {
        run(handle);
    }

    public synchronized void nativeEnableWhiteBalance(long handle, boolean enable) {
        run(handle).whiteBalance = enable;
    }

    public synchronized void nativeResetActionLiveDetect(long handle) {
        run(handle).frames = 0;
    }

    public synchronized void nativeStartActionLiveDetect(long handle) {
        run(handle).running = true;
    }

    public synchronized void nativeStopActionLiveDetect(long handle) {
        Run run = run(handle);
        run.running = false;
        run.frames = 0;
    }

    public synchronized void nativeActionRelease(long handle) {
        runs.remove(handle);
    }

    public synchronized void nativeActionLiveDetect(long handle, byte[] image, int width, int height, int rotation, boolean fast) {
        Run run = run(handle);
        if (run.running) {
            run.frames++;
            run.frame = image;
            run.width = width;
            run.height = height;
        }
    }

    /** Where the script stands: the step and, for an action, its index. */
    private synchronized int[] position(long handle) {
        Run run = run(handle);
        int frame = run.frames;
        if (run.whiteBalance) {
            if (frame <= qualityFrames) {
                return new int[]{7, -1};
            }
            frame -= qualityFrames;
        }
        if (frame <= qualityFrames) {
            return new int[]{0, -1};
        }
        int action = (frame - qualityFrames - 1) / actionFrames;
        return action < run.actions.length ? new int[]{3, action} : new int[]{6, -1};
    }

    public int getActionCurrentStep(long handle) {
        return position(handle)[0];
    }

    public int getActionQualityErrorType(long handle) {
        return 14;
    }

    public int getActionCurrentIndex(long handle) {
        return position(handle)[1];
    }

    public synchronized int getActionCurrentType(long handle) {
        int index = position(handle)[1];
        return index < 0 ? -1 : run(handle).actions[index];
    }

    public int getActionDetectFailedType(long handle) {
        return 0;
    }

    /** The last frame seen, as a JPEG. */
    public synchronized byte[] nativeActionGetImageBest(long handle) {
        Run run = run(handle);
        if (run.frame == null) {
            return null;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(run.frame, ImageFormat.NV21, run.width, run.height, null)
                .compressToJpeg(new Rect(0, 0, run.width, run.height), 90, jpeg);
        return jpeg.toByteArray();
    }

    public String getActionDeltaInfo(long handle, String detectParams, boolean success, String detectId, String extra,
                                     byte[] result, byte[] image, byte[] hdImage, int width, int height) {
        run(handle);
        try {
            JSONObject delta = new JSONObject();
            delta.put("passed", success && liveFace);
            delta.put("detect_params", detectParams);
            delta.put("detect_id", detectId);
            delta.put("result_size", result.length);
            delta.put("image_size", image.length);
            delta.put("hd_image_size", hdImage.length);
            delta.put("width", width);
            delta.put("height", height);
            return Base64.getEncoder().encodeToString(delta.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
