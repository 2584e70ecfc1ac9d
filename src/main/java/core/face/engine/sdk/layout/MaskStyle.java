package core.face.engine.sdk.layout;

/**
 * The face mask drawn during the actions: its texture, line colour, opacity and progress.
 */
public class MaskStyle {
    /**
     * One shared style that the animation listeners write into.
     */
    public static final MaskStyle INSTANCE = new MaskStyle();

    public int maskTextureId = -1;
    /**
     * Opaque white in ARGB.
     */
    public int lineColor = 0xFFFFFFFF;
    public int alpha = 255;
    public float progress;

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
