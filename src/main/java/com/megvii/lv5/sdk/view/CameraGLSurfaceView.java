package com.megvii.lv5.sdk.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import app.camera.preview.CameraRenderer;
import core.face.engine.sdk.camera.CameraManager;

/**
 * The liveness screen's camera view: an OpenGL view drawn by a CameraRenderer.
 */
public class CameraGLSurfaceView extends GLSurfaceView {
    private CameraRenderer renderer;

    /** Hears about the view; none is set on this screen. */
    public interface ViewListener {
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Has to come before setRenderer, because the renderer draws with OpenGL ES 2.0.
        setEGLContextClientVersion(2);
    }

    public void bindCamera(CameraManager cameraManager, CameraRenderer.PreviewCallback previewCallback) {
        renderer = new CameraRenderer(getContext(), cameraManager, previewCallback);
        // The render host is pointed at this view before the renderer is installed.
        cameraManager.renderHost.view = this;
        // A GLSurfaceView takes setRenderer only once, so bindCamera must not run twice on one
        // view.
        setRenderer(renderer);
    }

    public CameraRenderer getCameraRender() {
        return renderer;
    }
}
