package core.face.engine.sdk.util;

/**
 * Starts the current guide animation again from its first frame.
 */
public class RestartRunnable implements Runnable {
    private final AnimationController controller;

    public RestartRunnable(AnimationController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.animation != null) {
            // Stopping first is needed, because start on a running AnimationDrawable does not go
            // back to the first frame.
            controller.animation.stop();
            controller.animation.start();
        }
    }
}
