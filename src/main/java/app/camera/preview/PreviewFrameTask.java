package app.camera.preview;

import android.hardware.Camera;

import com.megvii.lv5.lib.jni.MegDelta;

import app.liveness.common.support.ui.util.ScreenUtils;
import app.liveness.engine.detect.layout.PreviewLayout;

/**
 * Runnable carrying one camera preview frame, its size and camera, to be processed off the camera
 * callback.
 */
public class PreviewFrameTask implements Runnable {
    public final CameraRenderer renderer;
    public final byte[] data;
    public final int width;
    public final int height;
    public final Camera camera;

    public PreviewFrameTask(CameraRenderer renderer, byte[] bArr, int i, int i2, Camera camera) {
        this.renderer = renderer;
        this.data = bArr;
        this.width = i;
        this.height = i2;
        this.camera = camera;
    }

    @Override
    public void run() {
        CameraRenderer cameraRenderer = this.renderer;
        byte[] bArr = this.data;
        int i = this.width;
        int i2 = this.height;
        Camera camera = this.camera;
        PreviewFrameProcessor previewFrameProcessor = cameraRenderer.previewData;
        // Output size is copied into the processor before each frame, so size changes from
        // onSurfaceChanged take effect on the next frame.
        previewFrameProcessor.outputHeight = cameraRenderer.outputHeight;
        previewFrameProcessor.outputWidth = cameraRenderer.outputWidth;
        System.currentTimeMillis();
        cameraRenderer.previewCallback.onPreviewFrame(bArr, camera);
        System.currentTimeMillis();
        // With auto white enabled, the frame is corrected inside the face band before processing;
        // otherwise the raw buffer is used.
        if (ScreenUtils.isAutoWhiteEnabled(cameraRenderer.context)) {
            PreviewLayout previewLayout = PreviewLayout.INSTANCE;
            float rangeStart = previewLayout.faceRangeStart;
            float rangeEnd = previewLayout.faceRangeEnd;
            int[] iArr = new int[4];
            float previewWidth = ScreenUtils.previewWidth;
            // Horizontal bounds come from the face range fractions times preview width; the
            // vertical band always spans the full preview height.
            iArr[0] = (int) (rangeStart * previewWidth);
            iArr[1] = (int) (rangeEnd * previewWidth);
            float previewHeight = ScreenUtils.previewHeight;
            iArr[2] = (int) (0.0f * previewHeight);
            iArr[3] = (int) (previewHeight * 1.0f);
            byte[] bArr2 = MegDelta.autoWhite(bArr, i, i2, iArr);
            System.currentTimeMillis();
            cameraRenderer.previewData.processFrame(bArr2, cameraRenderer.textureId, i, i2, true);
        } else {
            cameraRenderer.previewData.processFrame(bArr, cameraRenderer.textureId, i, i2, true);
        }
    }
}
