package app.scan.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's camera: opening it on the preview surface, handing single preview frames to the
 * decoder, and closing it.
 */
public final class CameraManager {
    public Camera camera;
    public boolean previewing;
    public AutoFocusManager autoFocusManager;

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // A second call while the camera is open changes nothing, not even the preview surface.
        if (camera == null) {
            // Camera.open() returns null when the device has no back-facing camera.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    /** The next preview frame goes to handler as message what, with its width and height. */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // One-shot: each frame needs a new request, and none is made while not previewing.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    // arg1 is the width and arg2 the height, the layout DecodeHandler reads for
                    // its DECODE message.
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    public synchronized void stopPreview() {
        if (autoFocusManager != null) {
            // Focusing stops before the preview does, so no new autofocus starts on a stopped
            // preview.
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void closeDriver() {
        // The preview stops before release. camera becomes null so openDriver can open it again.
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
