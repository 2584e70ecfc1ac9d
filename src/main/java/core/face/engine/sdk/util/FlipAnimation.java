/*
 * Builds a 3D turn with a graphics Camera for each frame: the angle moves linearly with the
 * interpolated time, the view is pushed along z by depth, and the matrix is shifted so the turn
 * happens about centerX, centerY. The Camera is created in initialize, so applyTransformation
 * depends on the framework initializing the animation first.
 */
package core.face.engine.sdk.util;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis from one angle to another, as the shake and nod hints do.
 */
public class FlipAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depth;
    private final boolean reverse;
    private final int state;
    private Camera camera;

    public FlipAnimation(Context context, float fromDegrees, float toDegrees, float centerX, float centerY, float depth,
                         boolean reverse, int state) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
        this.state = state;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    /** State 4 (nod) turns about the horizontal axis, any other about the vertical one. */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in time: from 0 to 90 degrees at time 0.25 gives 22.5.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        camera.save();
        // Without reverse the view starts depth away and comes forward to 0; with reverse it
        // starts at 0 and moves back to depth.
        camera.translate(0.0f, 0.0f, reverse ? depth * interpolatedTime : depth * (1.0f - interpolatedTime));
        if (state == 4) {
            camera.rotateX(degrees);
        } else {
            camera.rotateY(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();
        // The pivot is moved to the origin before the turn and moved back after it, so the view
        // turns about its centre and not its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
