/*
 * Releases a CameraRenderer's GL objects on the thread that holds its GL context: it marks the
 * frame program uninitialized, so draws stop using it, then deletes the program and the input
 * texture if one exists.
 */
package app.camera.preview;

import android.opengl.GLES20;

public class GlReleaseTask implements Runnable {
    public final CameraRenderer renderer;

    public GlReleaseTask(CameraRenderer cameraRenderer) {
        this.renderer = cameraRenderer;
    }

    @Override
    public void run() {
        CameraRenderer cameraRenderer = this.renderer;
        TextureDrawer textureDrawer = cameraRenderer.frameProgram;
        if (textureDrawer != null) {
            textureDrawer.initialized = false;
            GLES20.glDeleteProgram(textureDrawer.program);
        }
        int textureId = cameraRenderer.textureId;
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }
}
