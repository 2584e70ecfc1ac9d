package app.liveness.config;

/**
 * The detector's settings for one run, built by the liveness screen from LivenessConfig: the
 * mirror stage uses mirrorLiveConfig, the action stage actionLiveConfig.
 */
public class DetectorConfig {
    public int livenessMode;
    public int livenessType;
    public int liveType;
    public String bizToken;
    public int timeoutSeconds;
    public String rectPath;
    public String lmkPath;
    public String actionPath;
    public int stepCount;
    /**
     * May be null; buildDetectParams reports a null order as an empty list.
     */
    public int[] actionOrder;
    public int verticalDetection;
    public int platform;
    public boolean soundEnabled;
    public int captureMode;
    public int minFrameCount;
    public int hdMode;
    public int whiteBalanceMode;
    /**
     * Both stage configs stay null until the screen fills them.
     */
    public MegLiveConfig mirrorLiveConfig;
    public MegLiveConfig actionLiveConfig;
    public ActionConfig actionConfig;
}
