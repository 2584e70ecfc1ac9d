package app.liveness.config;

import java.io.Serializable;

/**
 * Per-face thresholds with constructor defaults. It is Serializable, so renaming or retyping a
 * field changes the serialized form.
 */
public class MegLiveConfig implements Serializable {
    public float faceCenterThreshold;
    public float yawThreshold;
    public float pitchThreshold;
    public float brightnessMax;
    public float brightnessMin;
    public float faceSizeMin;
    public float faceSizeMax;
    public float motionBlurThreshold;
    public float gaussianBlurThreshold;
    public float faceCenterRectX;
    public float faceCenterRectY;
    public int checkFrameCount;
    public float eyeOcclusionThreshold;
    public float mouthOcclusionThreshold;
    public float integrityThreshold = 0.99F;
    public float blurThreshold = 0.8F;

    public MegLiveConfig() {
        float f = 0.2f;
        this.faceCenterThreshold = f;
        eyeOcclusionThreshold = 0.5f;
        mouthOcclusionThreshold = 0.5f;
        yawThreshold = 0.15f;
        pitchThreshold = 0.15f;
        brightnessMax = 220.0f;
        brightnessMin = 70.0f;
        faceSizeMin = 0.35f;
        faceSizeMax = 0.8f;
        motionBlurThreshold = 0.2f;
        gaussianBlurThreshold = 0.15f;
        faceCenterRectX = 0.5f;
        faceCenterRectY = 0.5f;
        checkFrameCount = 2;
    }

    /**
     * face_glasses (0.5) and face_integrity (0.99) are printed as constants because no fields back
     * them.
     */
    @Override
    public String toString() {
        return "MegLiveConfig{face_max_offset_scale=" + faceCenterThreshold + ", face_eye_occlusion=" + eyeOcclusionThreshold + ", face_mouth_occlusion=" + mouthOcclusionThreshold + ", face_glasses=" + 0.5F + ", face_yaw=" + yawThreshold + ", face_pitch=" + pitchThreshold + ", face_max_brightness=" + brightnessMax + ", face_min_brightness=" + brightnessMin + ", face_min_size_ratio=" + faceSizeMin + ", face_max_size_ratio=" + faceSizeMax + ", face_motion_blur=" + motionBlurThreshold + ", face_gaussian_blur=" + gaussianBlurThreshold + ", face_integrity=" + 0.99F + ", face_center_rectX=" + faceCenterRectX + ", face_center_rectY=" + faceCenterRectY + ", need_holding=" + checkFrameCount + '}';
    }
}
