package app.liveness.engine.detect.layout;

/**
 * A rectangle in fractions of the surface (0 to 1).
 */
public class LayoutRect {
    /**
     * Fields are final; changing a rectangle means building a new LayoutRect.
     */
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public LayoutRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
