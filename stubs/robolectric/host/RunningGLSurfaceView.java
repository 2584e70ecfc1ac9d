/*
 * Stand-in for the device's OpenGL view thread under Robolectric (a shadow of
 * android.opengl.GLSurfaceView, registered in robolectric.properties). Robolectric has no GL
 * surface, so no GL thread is started: once the view has a size, the renderer's
 * onSurfaceCreated and onSurfaceChanged run on the main looper, and each queued event runs there
 * followed by a draw.
 */
package host;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class RunningGLSurfaceView extends ShadowGLSurfaceView {
    @RealObject
    private GLSurfaceView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GLSurfaceView.Renderer renderer;
    private boolean surfaceReady;
    private boolean paused;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        handler.post(new Runnable() {
            @Override
            public void run() {
                createSurface();
            }
        });
    }

    private void createSurface() {
        if (surfaceReady || paused) {
            return;
        }
        int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        surfaceReady = true;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
        renderer.onDrawFrame(null);
    }

    @Implementation
    protected void queueEvent(final Runnable event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!paused) {
                    event.run();
                    if (surfaceReady) {
                        renderer.onDrawFrame(null);
                    }
                }
            }
        });
    }

    /**
     * Does nothing here, so a draw happens only after a queued event, whereas GLSurfaceView draws
     * again on each request.
     */
    @Implementation
    protected void requestRender() {
    }

    @Implementation
    @Override
    protected void onPause() {
        paused = true;
    }

    @Implementation
    @Override
    protected void onResume() {
        paused = false;
        if (renderer != null) {
            createSurface();
        }
    }
}
