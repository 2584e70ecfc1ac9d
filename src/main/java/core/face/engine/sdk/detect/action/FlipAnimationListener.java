package core.face.engine.sdk.detect.action;

import android.view.animation.Animation;

/**
 * Lets the endless flip hint run on without reacting to its repeats.
 */
public class FlipAnimationListener implements Animation.AnimationListener {
    /**
     * All three callbacks are empty, so setting this listener changes nothing about how the hint
     * runs.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
