/*
 * Halts the shared controller's animation without clearing it, so RestartRunnable can start it
 * again; it does nothing when none is set.
 */
package core.face.engine.sdk.util;

/**
 * Stops the current guide animation.
 */
public class StopRunnable implements Runnable {
    private final AnimationController controller;

    public StopRunnable(AnimationController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.animation != null) {
            controller.animation.stop();
        }
    }
}
