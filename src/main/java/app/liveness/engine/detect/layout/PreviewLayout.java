package app.liveness.engine.detect.layout;

/**
 * Where the liveness screen's parts sit for the current surface and preview size, in pixels
 * unless a field says fractions. The renderer fills it when the surface changes.
 */
public class PreviewLayout {
    /**
     * One shared layout. Readers see whatever the renderer wrote last, and nothing here clears
     * values left from an earlier surface.
     */
    public static final PreviewLayout INSTANCE = new PreviewLayout();

    public float circleRadius;
    public float circleCenterY;
    public float circleTop;
    public float circleSize;
    public float contourRadius;
    public float contourExtent;
    public float frameWidth;
    public float frameHeight;
    public float innerScale;
    public float innerWidth;
    public float innerHeight;
    /** Fractions of the surface. */
    public float frameLeft;
    public float frameTop;
    public float frameRight;
    public float frameBottom;
    public float innerLeft;
    public float innerTop;
    public float innerRight;
    public float innerBottom;
    /**
     * Null until the renderer first fills the layout.
     */
    public LayoutRect frameRect;
    public LayoutRect innerRect;
    /** The face's vertical band as fractions of the inner frame. */
    public float faceRangeStart;
    public float faceRangeEnd;
    public float actionImageY;
    public float actionImageSize;
    public boolean actionImageShrunk;
    public float actionTipsTop;
    public float statusTipsTop;
    public float finishTipsTop;
    public float countdownTop;
    public float remindCenterY;
    public float remindAreaHeight;
    public float verticalRemindWidth;
    public float verticalRemindHeight;
    public float verticalRemindTextY;
    public float verticalBackgroundTop;
    public float maskCenterX;
    public float maskCenterY;
    public float maskScale;
}
