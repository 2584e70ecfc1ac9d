/*
 * Maps the animation's fraction onto the start-to-end range and writes the result to the shared
 * MaskStyle and, when a native ring exists, to the native renderer.
 */
package core.face.engine.sdk.detect.action;

import android.animation.ValueAnimator;

import com.megvii.lv5.lib.jni.MegSnake;

import core.face.engine.render.effect.NativeSnakeBridge;
import core.face.engine.sdk.layout.MaskStyle;

/**
 * Moves the progress ring from start to end as the animation runs.
 */
public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final float start;
    private final float end;

    public ProgressUpdateListener(float start, float end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Uses the fraction rather than the animated value, so the animator's own range does not
        // matter: start 0.2, end 0.6 at fraction 0.5 gives 0.4.
        float progress = start + (end - start) * animation.getAnimatedFraction();
        MaskStyle.INSTANCE.setProgress(progress);
        long snake = NativeSnakeBridge.Holder.INSTANCE.snake.handle;
        if (snake != 0L) {
            MegSnake.nativeSetProgress(snake, progress);
        }
    }
}
