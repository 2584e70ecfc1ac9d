package app.liveness.config;

import java.io.Serializable;

/**
 * Per-face thresholds with constructor defaults. It is Serializable, so renaming or retyping a
 * field changes the serialized form.
 */
public class MegLiveConfig implements Serializable {
    public float face_max_offset_scale;
    public float face_yaw;
    public float face_pitch;
    public float face_max_brightness;
    public float face_min_brightness;
    public float face_min_size_ratio;
    public float face_max_size_ratio;
    public float face_motion_blur;
    public float face_gaussian_blur;
    public float face_center_rectX;
    public float face_center_rectY;
    public int need_holding;
    public float face_eye_occlusion;
    public float face_mouth_occlusion;

    public MegLiveConfig() {
        float f = 0.2f;
        this.face_max_offset_scale = f;
        face_eye_occlusion = 0.5f;
        face_mouth_occlusion = 0.5f;
        face_yaw = 0.15f;
        face_pitch = 0.15f;
        face_max_brightness = 220.0f;
        face_min_brightness = 70.0f;
        face_min_size_ratio = 0.35f;
        face_max_size_ratio = 0.8f;
        face_motion_blur = 0.2f;
        face_gaussian_blur = 0.15f;
        face_center_rectX = 0.5f;
        face_center_rectY = 0.5f;
        need_holding = 2;
    }

    /**
     * face_glasses (0.5) and face_integrity (0.99) are printed as constants because no fields back
     * them.
     */
    @Override
    public String toString() {
        return "MegLiveConfig{face_max_offset_scale=" + face_max_offset_scale + ", face_eye_occlusion=" + face_eye_occlusion + ", face_mouth_occlusion=" + face_mouth_occlusion + ", face_glasses=" + 0.5F + ", face_yaw=" + face_yaw + ", face_pitch=" + face_pitch + ", face_max_brightness=" + face_max_brightness + ", face_min_brightness=" + face_min_brightness + ", face_min_size_ratio=" + face_min_size_ratio + ", face_max_size_ratio=" + face_max_size_ratio + ", face_motion_blur=" + face_motion_blur + ", face_gaussian_blur=" + face_gaussian_blur + ", face_integrity=" + 0.99F + ", face_center_rectX=" + face_center_rectX + ", face_center_rectY=" + face_center_rectY + ", need_holding=" + need_holding + '}';
    }
}
