/*
 * Looks for a front-facing camera, opens it and keeps the Camera in a field that startPreview and
 * release work on; release sets it back to null, so open must run again before another preview.
 */
package core.face.engine.sdk.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * The camera through the android.hardware.Camera API: the front camera when there is one.
 */
public class LegacyCameraImpl {
    public Camera camera;
    /** How far the camera's picture is turned against the screen. */
    public int orientation;

    public Camera open() {
        // Id 0 is used when no camera faces front, and orientation is then not updated, keeping
        // whatever it held before.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                orientation = info.orientation;
                break;
            }
        }
        // Camera.open throws a RuntimeException when the camera is busy or cannot be opened; that
        // becomes a null return, which callers test with isAvailable or a null check.
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
        }
        return camera;
    }

    public boolean isAvailable(Camera camera) {
        return camera != null;
    }

    public void startPreview(SurfaceTexture texture, Camera.PreviewCallback callback) throws IOException {
        camera.setPreviewTexture(texture);
        camera.setPreviewCallback(callback);
        camera.startPreview();
    }

    public void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
