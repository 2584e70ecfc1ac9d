/*
 * Holds the settings of a liveness session as public mutable fields with defaults. Nothing in this
 * class validates or links them, so any range rules live with the code that reads them.
 */
package app.liveness.config;

public class LivenessConfig {
    public int[] actionOrder;
    public String[] actionTips;
    /**
     * Holds an index into actionOrder and actionTips. Nothing here checks bounds, and both
     * arrays start out null.
     */
    public int currentActionIndex;
    public int mode = 1;
    public int cameraRotation = -1;
    /**
     * stepCount defaults to 3 and maxActionCount to 4, one above it, but no code here enforces
     * that relation.
     */
    public int stepCount = 3;
    /**
     * timeoutSeconds defaults to 60 and detectionTimeout to 120. They are separate fields, and
     * neither is derived from the other.
     */
    public int timeoutSeconds = 60;
    public int maxActionCount = 4;
    public int uploadPageNum = 2;
    public String key = "521";
    public float blurThreshold = 0.8F;
    /**
     * By default angleThreshold, 8, sits below angleLimit, 11.
     */
    public float angleLimit = 11.0F;
    public float angleThreshold = 8.0F;
    public int maxFrameCount = 120;
    public int agingCheckType = 1;
    public int livenessType = 0;
    /**
     * String fields default to the empty string rather than null, so readers can call methods on
     * them unless a caller assigns null.
     */
    public String language = "";
    public int detectionTimeout = 120;
    public float faceDistance = 40.0F;
    public boolean assetsHighRes = false;
    /**
     * The primary (face*) and secondary face groups share field names but differ in defaults, for example
     * offset 0.15 against 0.2 and max brightness 200 against 220.
     */
    public float faceMaxOffsetScale = 0.15F;
    public float faceEyeOcclusion = 0.8F;
    public float faceMouthOcclusion = 0.8F;
    public float faceYaw = 0.3F;
    public float facePitch = 0.3F;
    public float faceMaxBrightness = 200.0F;
    public float faceMinBrightness = 70.0F;
    public float faceMinSizeRatio = 0.45F;
    public float faceMaxSizeRatio = 0.8F;
    public float faceMotionBlur = 0.2F;
    public float faceGaussianBlur = 0.15F;
    public float faceCenterRectX = 0.5F;
    public float faceCenterRectY = 0.4F;
    /**
     * MegLiveConfig's constructor sets its own face defaults, which differ again from both groups
     * here: for example faceYaw is 0.15 there against 0.3 here, and occlusion is 0.5 against 0.8.
     */
    public float secondaryFaceMaxOffsetScale = 0.2F;
    public float secondaryFaceEyeOcclusion = 0.8F;
    public float secondaryFaceMouthOcclusion = 0.8F;
    public float secondaryFaceYaw = 0.3F;
    public float secondaryFacePitch = 0.3F;
    public float secondaryFaceMaxBrightness = 220.0F;
    public float secondaryFaceMinBrightness = 70.0F;
    public float secondaryFaceMinSizeRatio = 0.45F;
    public float secondaryFaceMaxSizeRatio = 0.8F;
    public float secondaryFaceMotionBlur = 0.2F;
    public float secondaryFaceGaussianBlur = 0.15F;
    public float secondaryFaceCenterRectX = 0.5F;
    public float secondaryFaceCenterRectY = 0.4F;
    public int needHolding = 2;
    public int retryCount = 0;
    public boolean passFaceOnTimeout = true;
    public boolean openVibrator = true;
    public boolean closeSound = true;
    public boolean enableAgingCheck = true;
    public boolean useBase64 = true;
    public boolean closeExpandSearch = true;
    public boolean showProgress = true;
    public boolean showTips = true;
    public int attemptsToShow = 0;
    public boolean enableTracking = true;
    public boolean openAudio = false;
    /**
     * Field initializers run for each instance, so every LivenessConfig gets its own pair of {640,
     * 480} arrays. Their contents can still be changed in place.
     */
    public int[] previewSize = {640, 480};
    public int[] pictureSize = {640, 480};
    public int livingDoubtTimes = 3;
    public boolean showMinAndMax = false;
    public String strKeyVideo = "";
    public String strKeyAudio = "";
    public boolean openFailAction = false;
    public float startDelay = 0.0F;
    public float endDelay = 0.0F;
    public boolean debugMode = false;
    public String licence = "";
    public boolean showAgreement = true;
    public String agreementLink = "";
    public String creditLink = "";
    public String errorMessage = "";
    public boolean closeButtonVisible = true;
    public boolean customPromptEnabled = false;
    public String customPromptText = "";
    public int livenessMode = 0;
    public boolean soundEnabled = true;
    public int hasFace = 1;
    /**
     * minFrameCount 10 and maxFrameCount 120 form a lower and upper bound only by convention;
     * nothing here checks that min is no greater than max.
     */
    public int minFrameCount = 10;
    public int captureMode = 0;
    public boolean captureHdImage = false;
    public int hdMode = 0;
    public boolean detectBackCamera = false;
    public int uploadRetryCount = 3;
    public int faceDetectMode = 0;
    public boolean enableStability = false;
    public float stabilityThreshold = 0.0F;
    public boolean extendedActionLayout = false;
    public float beautifyLevel = 0.0F;
    public float beautifyIntensity = 0.0F;
    public int whiteBalanceMode = 0;
    public boolean whiteBalanceEnabled = false;
    public boolean autoWhiteEnabled = false;
    /**
     * The two white-balance times are long values, 3000 and 1000 by default.
     */
    public long whiteBalanceTimeout = 3000L;
    public long whiteBalanceDuration = 1000L;
    /**
     * The four action thresholds default to 0.5 and the four durations below to 1, giving each
     * action its own pair of fields.
     */
    public float blinkThreshold = 0.5F;
    public float mouthThreshold = 0.5F;
    public float yawThreshold = 0.5F;
    public float pitchThreshold = 0.5F;
    public int blinkDuration = 1;
    public int mouthDuration = 1;
    public int yawDuration = 1;
    public int pitchDuration = 1;
}
