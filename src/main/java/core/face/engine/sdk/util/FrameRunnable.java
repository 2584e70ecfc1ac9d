/*
 * Stops whatever the shared controller is playing, then positions, shows and starts the new
 * animation in its place.
 */
package core.face.engine.sdk.util;

import android.graphics.drawable.AnimationDrawable;

/**
 * Shows the next action's guide animation at y.
 */
public class FrameRunnable implements Runnable {
    private final AnimationController controller;
    private final AnimationDrawable animation;
    private final float y;

    public FrameRunnable(AnimationController controller, AnimationDrawable animation, float y) {
        this.controller = controller;
        this.animation = animation;
        this.y = y;
    }

    @Override
    public void run() {
        if (controller.animation != null) {
            controller.animation.stop();
        }
        // This is set before the null check, so a null animation clears the controller and later
        // stop or restart runnables then do nothing.
        controller.animation = animation;
        if (animation != null) {
            controller.imageView.setY(y);
            controller.imageView.setImageDrawable(animation);
            animation.start();
        }
    }
}
