package vendor.liveness.sdk.detector.result;

/**
 * What the flash detector reports for one frame.
 */
public class FlashResult {
    /**
     * Plain fields that hold 0 until the detector fills them.
     */
    public int step;
    public int errorType;
    public int progress;
    public int failedType;
}
