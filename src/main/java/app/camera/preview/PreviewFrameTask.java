/*
 * Handles one camera preview frame on behalf of a CameraRenderer. It copies the renderer's current
 * output size into the frame processor, passes the raw bytes to the preview callback, then gives
 * the frame and the renderer's input texture name to processFrame. With auto white enabled, the
 * bytes are first balanced over a region taken from the shared face range.
 */
package app.camera.preview;

import android.hardware.Camera;

import com.megvii.lv5.lib.jni.MegDelta;

import app.liveness.common.support.ui.util.ScreenUtils;
import app.liveness.engine.detect.layout.PreviewLayout;

public class PreviewFrameTask implements Runnable {
    public final CameraRenderer renderer;
    public final byte[] data;
    public final int width;
    public final int height;
    public final Camera camera;

    public PreviewFrameTask(CameraRenderer renderer, byte[] data, int width, int height, Camera camera) {
        this.renderer = renderer;
        this.data = data;
        this.width = width;
        this.height = height;
        this.camera = camera;
    }

    @Override
    public void run() {
        CameraRenderer cameraRenderer = this.renderer;
        PreviewFrameProcessor previewFrameProcessor = cameraRenderer.frameProcessor;
        // Copied on every run because onSurfaceChanged can change the output size between frames.
        previewFrameProcessor.outputHeight = cameraRenderer.outputHeight;
        previewFrameProcessor.outputWidth = cameraRenderer.outputWidth;
        System.currentTimeMillis();
        cameraRenderer.previewCallback.onPreviewFrame(data, camera);
        System.currentTimeMillis();
        if (ScreenUtils.isAutoWhiteEnabled(cameraRenderer.context)) {
            PreviewLayout previewLayout = PreviewLayout.INSTANCE;
            float rangeStart = previewLayout.faceRangeStart;
            float rangeEnd = previewLayout.faceRangeEnd;
            // The region holds column start, column end, row start and row end in preview pixels.
            // Example: face range 0.011..0.894 on a 640x480 preview gives columns 7..572 and rows
            // 0..480.
            int[] region = new int[4];
            float previewWidth = ScreenUtils.previewWidth;
            region[0] = (int) (rangeStart * previewWidth);
            region[1] = (int) (rangeEnd * previewWidth);
            float previewHeight = ScreenUtils.previewHeight;
            region[2] = (int) (0.0f * previewHeight);
            region[3] = (int) (previewHeight * 1.0f);
            byte[] balanced = MegDelta.autoWhite(data, width, height, region);
            System.currentTimeMillis();
            cameraRenderer.frameProcessor.processFrame(balanced, cameraRenderer.textureId, width, height, true);
        } else {
            cameraRenderer.frameProcessor.processFrame(data, cameraRenderer.textureId, width, height, true);
        }
    }
}
