/*
 * Keeps one camera autofocusing in a loop: the constructor starts the first cycle, and each
 * finished cycle, successful or not, starts the next one through onAutoFocus. stop() sets the flag
 * and cancels the cycle in progress.
 */
package app.scan.camera;

import android.hardware.Camera;

/**
 * Keeps the scanner's camera focusing: it starts an autofocus and starts another once one ends.
 */
public final class AutoFocusManager implements Camera.AutoFocusCallback {
    private final Camera camera;
    private boolean stopped;

    public AutoFocusManager(Camera camera) {
        this.camera = camera;
        focus();
    }

    private synchronized void focus() {
        if (!stopped) {
            try {
                camera.autoFocus(this);
            } catch (RuntimeException e) {
                // If the camera refuses autoFocus, no callback comes, so the loop ends here.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        focus();
    }

    public synchronized void stop() {
        stopped = true;
        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
