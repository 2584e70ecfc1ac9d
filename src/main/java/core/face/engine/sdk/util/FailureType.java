package core.face.engine.sdk.util;

/**
 * The liveness part's outcomes, as the caller's listener hears them: the code, and the value's
 * name as the message. LIVENESS_FINISH (1000) is success.
 */
public enum FailureType {
    /**
     * Callers receive these codes as numbers, so changing a value changes what they see.
     */
    LIVENESS_FINISH(1000),
    DEVICE_NOT_SUPPORT(1001),
    NO_CAMERA_PERMISSION(1004),
    NETWORK_ERROR(1006),
    BIZ_TOKEN_DENIED(1007),
    INVALID_BUNDLE_ID(1009),
    NETWORK_TIME_OUT(1010),
    USER_CANCEL(6000),
    LIVENESS_FAILURE(6001),
    LIVENESS_TIME_OUT(6002),
    GO_TO_BACKGROUND(6004),
    DATA_UPLOAD_FAIL(6005);

    public final int code;

    FailureType(int code) {
        this.code = code;
    }
}
