/*
 * Holds the face-quality thresholds of a detection as a Serializable bean. Its constructor fills
 * them with defaults, and toString renders them as a list of snake_case keys.
 */
package app.liveness.config;

import java.io.Serializable;

public class MegLiveConfig implements Serializable {
    public float faceMaxOffsetScale;
    public float faceYaw;
    public float facePitch;
    public float faceMaxBrightness;
    public float faceMinBrightness;
    public float faceMinSizeRatio;
    public float faceMaxSizeRatio;
    public float faceMotionBlur;
    public float faceGaussianBlur;
    public float faceCenterRectX;
    public float faceCenterRectY;
    public int needHolding;
    public float faceEyeOcclusion;
    public float faceMouthOcclusion;
    /**
     * These two take their values from field initializers, which run before the constructor body;
     * the constructor leaves them unchanged.
     */
    public float integrityThreshold = 0.99F;
    public float blurThreshold = 0.8F;

    /**
     * No serialVersionUID is declared, so the runtime computes one from the class shape. Adding or
     * removing a field stops older serialized forms from being read.
     */
    public MegLiveConfig() {
        this.faceMaxOffsetScale = 0.2f;
        faceEyeOcclusion = 0.5f;
        faceMouthOcclusion = 0.5f;
        faceYaw = 0.15f;
        facePitch = 0.15f;
        faceMaxBrightness = 220.0f;
        faceMinBrightness = 70.0f;
        faceMinSizeRatio = 0.35f;
        faceMaxSizeRatio = 0.8f;
        faceMotionBlur = 0.2f;
        faceGaussianBlur = 0.15f;
        faceCenterRectX = 0.5f;
        faceCenterRectY = 0.5f;
        needHolding = 2;
    }

    @Override
    public String toString() {
        // face_glasses and face_integrity print the fixed literals 0.5 and 0.99, so changing
        // integrityThreshold does not change the output. blurThreshold is not printed.
        return "MegLiveConfig{face_max_offset_scale=" + faceMaxOffsetScale + ", face_eye_occlusion=" + faceEyeOcclusion + ", face_mouth_occlusion=" + faceMouthOcclusion + ", face_glasses=" + 0.5F + ", face_yaw=" + faceYaw + ", face_pitch=" + facePitch + ", face_max_brightness=" + faceMaxBrightness + ", face_min_brightness=" + faceMinBrightness + ", face_min_size_ratio=" + faceMinSizeRatio + ", face_max_size_ratio=" + faceMaxSizeRatio + ", face_motion_blur=" + faceMotionBlur + ", face_gaussian_blur=" + faceGaussianBlur + ", face_integrity=" + 0.99F + ", face_center_rectX=" + faceCenterRectX + ", face_center_rectY=" + faceCenterRectY + ", need_holding=" + needHolding + '}';
    }
}
