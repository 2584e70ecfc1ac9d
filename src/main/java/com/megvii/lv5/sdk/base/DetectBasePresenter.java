package com.megvii.lv5.sdk.base;

import android.hardware.Camera;

import java.lang.reflect.ParameterizedType;
import java.util.concurrent.LinkedBlockingQueue;

import app.liveness.ActionLivenessView;
import core.face.engine.sdk.camera.CameraManager;

/**
 * A detection screen's presenter: its view, the model it creates from its second type argument,
 * the camera, and the queues that carry camera frames to the detection thread.
 */
public class DetectBasePresenter<V extends ActionLivenessView, M extends BaseModel> {
    private V view;
    private M model;
    public CameraManager mCameraManager;
    /** The first preview frame; null until the camera has delivered one. */
    public volatile byte[] cameraData;
    /** The newest preview frames; when the detector falls behind, new frames are dropped. */
    public final LinkedBlockingQueue<byte[]> mFrameDataQueue = new LinkedBlockingQueue<>(2);
    /**
     * This queue has no capacity bound, unlike mFrameDataQueue.
     */
    public final LinkedBlockingQueue<byte[]> mFrameDataQueueHD = new LinkedBlockingQueue<>();

    @SuppressWarnings("unchecked")
    public void attach(V view) {
        this.view = view;
        // The camera manager is built from the view's context on every attach.
        mCameraManager = new CameraManager(view.getContext());
        try {
            // The model type is read from the direct superclass, so the subclass must name both
            // type arguments. Instantiating this class itself fails with a ClassCastException. M
            // needs an accessible no-argument constructor.
            model = (M) ((Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1]).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the model", e);
        }
    }

    public V getView() {
        return view;
    }

    public M getModel() {
        return model;
    }

    /** Sets the run up once the view has its data. */
    public void init() {
    }

    public boolean openCamera() {
        boolean opened = mCameraManager.open();
        // The view hears the result whether the open succeeded or not.
        view.onCameraOpened(opened);
        return opened;
    }

    public void closeCamera() {
        mCameraManager.close();
        view.onPreviewStopped();
    }

    /**
     * Too dark (quality 6) or too bright (7): moves the camera's exposure one step the other way.
     * False when it cannot move further, or while white balance (which needs a steady exposure) runs.
     */
    public boolean changeExposure(int qualityCode, boolean whiteBalance) {
        Camera camera = mCameraManager.cameraImpl.camera;
        // The camera is null before it is opened.
        if (camera == null || whiteBalance) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Any code other than 6 counts as too bright. At compensation 2 with a maximum of 2, code
        // 6 gives 3, which is refused and changes nothing.
        int exposure = parameters.getExposureCompensation() + (qualityCode == 6 ? 1 : -1);
        if (exposure < parameters.getMinExposureCompensation() || exposure > parameters.getMaxExposureCompensation()) {
            return false;
        }
        parameters.setExposureCompensation(exposure);
        camera.setParameters(parameters);
        return true;
    }

    public int getCameraWidth() {
        return mCameraManager.previewWidth;
    }

    public int getCameraHeight() {
        return mCameraManager.previewHeight;
    }

    public void detach() {
        mFrameDataQueue.clear();
        // Pending frames are cleared. getView returns null from here on.
        view = null;
    }
}
