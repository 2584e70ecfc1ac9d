package core.face.engine.sdk.camera;

import android.content.Context;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

import app.camera.preview.CameraRenderer;
import app.camera.preview.FrameListener;
import app.liveness.common.support.ui.util.ScreenUtils;
import app.liveness.engine.detect.camera.RenderHostImpl;

/**
 * Opens the camera for the liveness screen, starts its preview on the renderer's texture once the
 * renderer has one, and tells the callback when the preview shows or goes.
 */
public class CameraManager {
    /**
     * The target area is 640*480 = 307200 pixels. Sizes are ranked only by their distance from
     * that area, not by aspect ratio.
     */
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    public final Context context;
    public final LegacyCameraImpl cameraImpl = new LegacyCameraImpl();
    public final RenderHostImpl renderHost = new RenderHostImpl(this);
    public CameraRenderer.CameraListener callback;
    public int previewWidth;
    public int previewHeight;
    public int recordWidth;
    public int recordHeight;
    public int rotation;
    public int frameIndex;

    public CameraManager(Context context) {
        this.context = context;
    }

    /** Opens the camera with a preview size as close to 640x480 as it offers. */
    public boolean open() {
        Camera camera = cameraImpl.open();
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // For example, 1280x720 (921600) is 614400 away and 800x600 (480000) is 172800
                // away, so 800x600 wins. On a tie the earlier size stays.
                if (best == null || Math.abs(size.width * size.height - PREVIEW_WIDTH * PREVIEW_HEIGHT)
                        < Math.abs(best.width * best.height - PREVIEW_WIDTH * PREVIEW_HEIGHT)) {
                    best = size;
                }
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        camera.setParameters(parameters);
        // Preview and record sizes start out equal, and ScreenUtils gets the same size.
        previewWidth = recordWidth = ScreenUtils.previewWidth = best.width;
        previewHeight = recordHeight = ScreenUtils.previewHeight = best.height;
        // The sensor orientation that LegacyCameraImpl read when it found the front camera.
        rotation = cameraImpl.orientation;
        return true;
    }

    /** Starts the preview on the renderer's texture; frames then go to the render host. */
    public void startPreview() {
        // Returns without a word unless the camera is open and the renderer's texture exists, so
        // it has to be called again once both are there.
        if (!cameraImpl.isAvailable(cameraImpl.camera) || renderHost.surfaceTexture == null) {
            return;
        }
        try {
            cameraImpl.startPreview(renderHost.surfaceTexture, renderHost);
            if (callback != null) {
                callback.showCameraView();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                // When the texture cannot be set, the view is reset instead of shown.
                callback.resetCameraView();
            }
        }
    }

    public void close() {
        // Calling close again only repeats hideCameraView, since release skips a null camera.
        cameraImpl.release();
        if (callback != null) {
            callback.hideCameraView();
        }
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    /** Takes a full-size picture and hands its bytes to the listener. */
    public void takePicture(final FrameListener listener) {
        // The shutter and raw callbacks are null; only the JPEG bytes reach the listener.
        cameraImpl.camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                listener.onPictureTaken(data);
            }
        });
    }
}
