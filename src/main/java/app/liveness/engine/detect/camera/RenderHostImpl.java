package app.liveness.engine.detect.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.camera.preview.CameraRenderer;
import app.camera.preview.PreviewFrameTask;
import core.face.engine.sdk.camera.CameraManager;

/**
 * Joins the camera to the renderer: message 2 (the renderer has a texture) starts the preview on
 * it, and each preview frame goes to the GL thread as a PreviewFrameTask.
 */
public class RenderHostImpl implements Camera.PreviewCallback, Handler.Callback {
    public static final int MSG_TEXTURE_READY = 2;

    public final CameraManager manager;
    /**
     * Bound to the main looper, so startPreview runs on the main thread whichever thread posts
     * message 2.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public CameraRenderer renderer;
    public SurfaceTexture surfaceTexture;
    public GLSurfaceView view;

    public RenderHostImpl(CameraManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_TEXTURE_READY) {
            manager.startPreview();
        }
        // Other message codes are consumed and ignored.
        return true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive before both renderer and view are set are dropped.
        if (renderer != null && view != null) {
            // The size is read from the manager for each frame, and the frame is handled later on
            // the GL thread.
            view.queueEvent(new PreviewFrameTask(renderer, data, manager.previewWidth, manager.previewHeight, camera));
        }
    }
}
