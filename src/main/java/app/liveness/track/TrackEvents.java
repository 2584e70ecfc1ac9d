package app.liveness.track;

/**
 * Names used in the liveness part's tracking events.
 */
public class TrackEvents {
    public static final String project = "liveness-sdk";

    /** Why a run failed, by the detector's failure code. */
    public static final String[] livenessFailReasons = {"none", "time_out", "not_video", "low_quality", "action_error",
            "mask", "face_lost", "multiple_faces", "not_live", "interrupted"};

    /** Why the face-quality stage is not passed, by quality code 0 to 16. */
    public static final String[] mirrorFailReasons = {"none", "no_face", "face_too_small", "face_too_large",
            "eye_occlusion", "mouth_occlusion", "too_dark", "too_bright", "not_still", "not_frontal", "pitch",
            "yaw", "blur", "hat", "ok", "not_vertical", "multiple_faces"};

    /**
     * Index 0 is never read, because buildActionEvent only takes types 1 to 4.
     */
    private static final String[] actionNames = {"", "blink", "open_mouth", "shake", "nod"};

    /** For example "pass_action:blink_1": what happened, to which action, at which place. */
    public static String buildActionEvent(String what, int actionType, int place) {
        // Type 0 and out-of-range types give "unknown": ("fail", 7, 2) gives
        // "fail_action:unknown_2".
        String action = actionType > 0 && actionType < actionNames.length ? actionNames[actionType] : "unknown";
        return what + "_action:" + action + "_" + place;
    }
}
