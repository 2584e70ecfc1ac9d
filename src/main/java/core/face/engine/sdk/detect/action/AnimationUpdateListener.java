/*
 * Copies each animated value into the shared MaskStyle progress; the value is cast to Float, so
 * the animator must animate floats.
 */
package core.face.engine.sdk.detect.action;

import android.animation.ValueAnimator;

import core.face.engine.sdk.layout.MaskStyle;

/**
 * Fills the mask's progress over the white-balance time.
 */
public class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        MaskStyle.INSTANCE.setProgress((Float) animation.getAnimatedValue());
    }
}
