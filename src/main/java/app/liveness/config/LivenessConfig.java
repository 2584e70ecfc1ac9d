package app.liveness.config;

/**
 * Plain mutable settings holder with public fields and defaults. Nothing here checks ranges, so a
 * caller that sets a field is responsible for keeping it sensible.
 */
public class LivenessConfig {
    public int[] actionSequence;
    public String[] actionTips;
    /**
     * Holds an index into actionSequence and actionTips. Nothing here checks bounds, and both
     * arrays start out null.
     */
    public int currentActionIndex;
    public int mode = 1;
    public int cameraRotation = -1;
    public int actionCount = 3;
    public int actionTimeout = 60;
    public int maxActionCount = 4;
    public int uploadPageNum = 2;
    public String key = "521";
    public float blurThreshold = 0.8F;
    public float angleLimit = 11.0F;
    public float angleThreshold = 8.0F;
    public int maxFrameCount = 120;
    public int agingCheckType = 1;
    public int livenessType = 0;
    public String language = "";
    public int detectionTimeout = 120;
    public float faceDistance = 40.0F;
    public boolean assetsHighRes = false;
    /**
     * The primary and secondary face groups share field names but differ in defaults, for example
     * offset 0.15 against 0.2 and max brightness 200 against 220.
     */
    public float primaryFaceMaxOffsetScale = 0.15F;
    public float primaryFaceEyeOcclusion = 0.8F;
    public float primaryFaceMouthOcclusion = 0.8F;
    public float primaryFaceYaw = 0.3F;
    public float primaryFacePitch = 0.3F;
    public float primaryFaceMaxBrightness = 200.0F;
    public float primaryFaceMinBrightness = 70.0F;
    public float primaryFaceMinSizeRatio = 0.45F;
    public float primaryFaceMaxSizeRatio = 0.8F;
    public float primaryFaceMotionBlur = 0.2F;
    public float primaryFaceGaussianBlur = 0.15F;
    public float primaryFaceCenterRectX = 0.5F;
    public float primaryFaceCenterRectY = 0.4F;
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
     * Both sizes are stored as two-element arrays, defaulting to 640 and 480.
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
}
