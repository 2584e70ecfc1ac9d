/*
 * Draws the camera preview with OpenGL ES 2.0 and computes the on-screen layout of the guide
 * circle, frame, hints and face range. onSurfaceChanged fills the shared PreviewLayout from the
 * surface and preview sizes, sets up the native blur and contour handles once per LivenessSession,
 * allocates one input texture and two intermediate textures, and hands a new SurfaceTexture and
 * this renderer to the camera host. Each onDrawFrame runs the blur pass from the input texture
 * into textureIds[1] and the contour pass in place on textureIds[0], then draws textureIds[1]
 * across the surface and blends textureIds[0] over it on a background cleared to the static bg
 * color. onSurfaceChanged has to run before onDrawFrame, because the draw reads the textures and
 * shader programs that it creates.
 */
package app.camera.preview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import app.liveness.common.support.ui.util.ScreenUtils;
import app.liveness.engine.detect.camera.RenderHostImpl;
import app.liveness.engine.detect.camera.source.FrameSource;
import app.liveness.engine.detect.layout.LayoutRect;
import app.liveness.engine.detect.layout.PreviewLayout;
import app.liveness.LivenessSession;
import core.face.engine.render.effect.NativeFaceBridge;
import core.face.engine.render.effect.NativeSnakeBridge;
import core.face.engine.sdk.camera.CameraManager;
import core.face.engine.sdk.util.ResourceResolver;
import app.liveness.engine.nativelib.handle.NativeBlurHandle;
import app.liveness.engine.nativelib.handle.NativeSnakeHandle;

import com.megvii.lv5.lib.jni.MegBlur;
import com.megvii.lv5.lib.jni.MegSnake;
import com.megvii.lv5.sdk.R;
import com.megvii.lv5.sdk.view.CameraGLSurfaceView;

import java.nio.Buffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener, FrameSource {
    public Context context;
    /**
     * Draws textureIds[0] blended over the frame; a new instance is created and compiled on each
     * full onSurfaceChanged.
     */
    public OverlayDrawer overlayProgram;
    public CameraManager host;
    public PreviewCallback previewCallback;
    /**
     * Draws textureIds[1] across the whole viewport; GlReleaseTask deletes its program.
     */
    public TextureDrawer frameProgram;
    /**
     * Inner-area size with axes swapped: outputWidth takes innerHeight and outputHeight takes
     * innerWidth. 1080 and 810 hold only until the first onSurfaceChanged, and PreviewFrameTask
     * copies both into frameProcessor for every frame.
     */
    public int outputWidth = 1080;
    public int outputHeight = 810;
    /**
     * Last surface size laid out, 0 before the first onSurfaceChanged; compared there to skip
     * repeated calls with the same size.
     */
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    /**
     * Frame size with axes swapped (renderWidth = frameHeight, renderHeight = frameWidth); the
     * native handles are initialized with (renderHeight, renderWidth) and the intermediate
     * textures use the same size.
     */
    public int renderWidth = 1080;
    public int renderHeight = 810;
    /**
     * Receives each preview frame together with textureId from PreviewFrameTask.
     */
    public PreviewFrameProcessor frameProcessor = new PreviewFrameProcessor();
    public CameraGLSurfaceView.ViewListener viewListener;
    public SurfaceTexture surfaceTexture;
    /**
     * Input texture name, or -1 while none is allocated; GlReleaseTask deletes it only when it is
     * not -1.
     */
    public int textureId = -1;
    /**
     * Two intermediate textures: index 1 holds the blur output that is drawn first, and index 0
     * holds the contour layer that is blended on top.
     */
    public int[] textureIds;
    /**
     * Background channels in 0..255, static and volatile so a write from another thread is read by
     * the GL thread on the next frame; used as the clear color and as the contour pass color.
     */
    public static volatile int bgRed = 255;
    public static volatile int bgGreen = 255;
    public static volatile int bgBlue = 255;
    /**
     * Starts true and forces a full rebuild in onSurfaceChanged even when the size matches the
     * last one; cleared after one rebuild.
     */
    public boolean needsReinit = true;

    /**
     * Stores collaborators only; all GL work waits for onSurfaceChanged on the GL thread.
     */
    public CameraRenderer(Context context, CameraManager cameraManager, PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
        this.context = context;
        this.host = cameraManager;
    }

    /**
     * Left empty because every GL object is built in onSurfaceChanged, which GLSurfaceView calls
     * after this with the surface size.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int surfaceWidth, int surfaceHeight) {
        // The same size with no pending reinit keeps the existing textures, programs and layout.
        if (this.surfaceWidth == surfaceWidth && this.surfaceHeight == surfaceHeight && !this.needsReinit) {
            return;
        }
        this.surfaceWidth = 0;
        this.surfaceHeight = 0;
        // The old SurfaceTexture is released before the textures it was handed out with are
        // rebuilt.
        SurfaceTexture oldTexture = this.surfaceTexture;
        if (oldTexture != null) {
            oldTexture.release();
            this.surfaceTexture = null;
        }
        if (this.needsReinit) {
            this.needsReinit = false;
        }
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        // Singleton layout shared with other code; PreviewFrameTask reads faceRangeStart and
        // faceRangeEnd from it.
        PreviewLayout previewLayout = PreviewLayout.INSTANCE;
        int previewWidth = ScreenUtils.previewWidth;
        int previewHeight = ScreenUtils.previewHeight;
        // lay out the frames and hint positions for this surface and camera preview size
        if (surfaceHeight != 0 && surfaceWidth != 0 && previewWidth != 0 && previewHeight != 0) {
            LivenessSession session = LivenessSession.instance;
            previewLayout.actionImageShrunk = false;
            float width = surfaceWidth;
            // Example: a 1080x1920 surface gives radius 1080*0.85/2 = 459, centerY 1920*0.37 =
            // 710.4 and circleTop 251.4.
            float radius = (float) (((double) (width * 0.85f)) / 2.0d);
            previewLayout.circleRadius = radius;
            float height = surfaceHeight;
            float centerY = height * 0.37f;
            previewLayout.circleCenterY = centerY;
            previewLayout.circleTop = centerY - radius;
            previewLayout.frameWidth = Math.round(radius * 2.0f);
            // The frame is as wide as the circle, and its height follows the preview aspect: with
            // a 640x480 preview, 918*640/480 = 1224.
            previewLayout.frameHeight = Math.round(previewLayout.frameWidth * (float) (((double) previewWidth) / (((double) previewHeight) * 1.0d)));
            float innerScale;
            // Mode 0 keeps 85% of the frame for the inner area and other modes keep 78%; in the
            // example 918x1224 becomes 780x1040.
            if (session.livenessMode == 0) {
                innerScale = 0.85f;
            } else {
                innerScale = 0.78f;
            }
            previewLayout.innerScale = innerScale;
            previewLayout.innerWidth = Math.round(previewLayout.frameWidth * innerScale);
            previewLayout.innerHeight = Math.round(previewLayout.frameHeight * previewLayout.innerScale);
            // Edges are stored as fractions of the surface. The left edge halves the leftover
            // pixels with integer division, (1080-918)/2 = 81, giving 81/1080 = 0.075, and the
            // right edge mirrors it as 1 - 0.075. Top is round(710.4-612)/1920 = 98/1920 ≈ 0.051,
            // and the bottom adds 1224/1920.
            previewLayout.frameLeft = (surfaceWidth - (int) previewLayout.frameWidth) / 2 / width;
            float frameTop = previewLayout.frameTop = Math.round(centerY - previewLayout.frameHeight / 2.0f) / height;
            previewLayout.frameRight = 1.0f - previewLayout.frameLeft;
            previewLayout.frameBottom = previewLayout.frameHeight / height + frameTop;
            previewLayout.innerLeft = (surfaceWidth - (int) previewLayout.innerWidth) / 2 / width;
            // The inner area is centered at 0.39 of the surface height, slightly below the circle
            // center at 0.37.
            float innerTop = previewLayout.innerTop = Math.round(0.39000002f * height - previewLayout.innerHeight / 2.0f) / height;
            previewLayout.innerRight = 1.0f - previewLayout.innerLeft;
            previewLayout.innerBottom = previewLayout.innerHeight / height + innerTop;
            previewLayout.actionImageY = previewLayout.circleTop * 0.3f;
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.action_animation_image_size);
            boolean extendedActionLayout = ScreenUtils.getLivenessConfig(context).extendedActionLayout;
            int offsetPx = ScreenUtils.dp2px(context, 39.0f);
            int smallOffsetPx = ScreenUtils.dp2px(context, 28.0f);
            float circleTop = previewLayout.circleTop;
            // The extended layout places the image below a fixed 39 dp offset and splits the rest
            // of the space above the circle evenly around it.
            if (extendedActionLayout) {
                float offset = offsetPx;
                float imageSize = dimensionPixelSize;
                // margin is the space left above the image after the offset; negative means it does
                // not fit, so size is derived from the circle top and flagged shrunk.
                float margin = (circleTop - offset - imageSize) / 2.0f;
                if (margin < 0.0f) {
                    float smallOffset = smallOffsetPx;
                    // Example: circleTop 251.4 and a 28 dp offset of 84 px give size
                    // (251.4-84)*1.1 ≈ 184.1 and Y = 184.1*0.05 + 84 ≈ 93.2.
                    previewLayout.actionImageY = (previewLayout.actionImageSize = (circleTop - smallOffset) * 1.1f) * 0.05f + smallOffset;
                    previewLayout.actionImageShrunk = true;
                } else {
                    previewLayout.actionImageSize = imageSize;
                    // Example: circleTop 251.4, a 39 dp offset of 117 px and a 90 px image give
                    // margin 22.2 and Y 139.2.
                    previewLayout.actionImageY = offset + margin;
                }
            } else {
                float imageSize = dimensionPixelSize;
                // Puts the image two thirds of the way down the gap above the circle:
                // (251.4-90)*2/3 ≈ 107.6.
                previewLayout.actionImageY = (circleTop - imageSize) * 2.0f / 3.0f;
                previewLayout.actionImageSize = imageSize;
            }
            // Keeps the image from starting above the top of the surface.
            if (previewLayout.actionImageY < 0.0f) {
                previewLayout.actionImageY = 0.0f;
            }
            // Action tips sit at (centerY - radius/2 - 24 dp)*1.08, and status tips sit 24 dp
            // above them; at 3 px per dp that is (710.4-229.5-72)*1.08 ≈ 441.6 and 369.6.
            previewLayout.statusTipsTop = (previewLayout.actionTipsTop = (previewLayout.circleCenterY - previewLayout.circleRadius / 2.0f - ScreenUtils.dp2px(context, 24.0f)) * 1.08f) - ScreenUtils.dp2px(context, 24.0f);
            previewLayout.remindCenterY = previewLayout.circleCenterY;
            previewLayout.remindAreaHeight = previewLayout.circleTop * 0.7f;
            // Width is 1.1 radii and height is that width divided by 1.4615384: 459 gives 504.9
            // and about 345.5.
            previewLayout.verticalRemindHeight = (previewLayout.verticalRemindWidth = previewLayout.circleRadius * 1.1f) / 1.4615384f;
            int spacing = ScreenUtils.dp2px(context, 6.0f);
            int remindSizeId = ResourceResolver.get(context).resolveDimenResId(context.getResources().getString(R.string.key_liveness_home_device_vertical_remind_size));
            int remindSize = context.getResources().getDimensionPixelSize(remindSizeId);
            // Places the remind text above the vertical remind box: the center minus half the box,
            // half the text size and half of a 6 dp gap.
            previewLayout.verticalRemindTextY = previewLayout.circleCenterY - previewLayout.verticalRemindHeight / 2.0f - remindSize / 2.0f - spacing / 2.0f;
            previewLayout.frameRect = new LayoutRect(previewLayout.frameLeft, previewLayout.frameTop, previewLayout.frameRight, previewLayout.frameBottom);
            previewLayout.innerRect = new LayoutRect(previewLayout.innerLeft, previewLayout.innerTop, previewLayout.innerRight, previewLayout.innerBottom);
            float contourRadius = previewLayout.circleRadius;
            previewLayout.contourRadius = contourRadius;
            float frameHeight = previewLayout.frameHeight;
            // contourOffset measures how far the contour band's lower edge lies from the inner
            // area's bottom. Example: extent 612*1.08 = 660.96, and offset 660.96 - 459 - 0.15*612
            // = 110.16.
            float contourOffset = (previewLayout.contourExtent = frameHeight / 2.0f * 1.08f) - contourRadius - (1.0f - previewLayout.innerScale) * frameHeight / 2.0f;
            float innerHeight = previewLayout.innerHeight;
            // The face range gives the circle's span as fractions of the inner height: end 1 -
            // 110.16/1040 ≈ 0.894 and start 0.894 - 918/1040 ≈ 0.011. Both are then clamped into
            // 0..1.
            float rangeEnd = 1.0f - contourOffset / innerHeight;
            previewLayout.faceRangeEnd = rangeEnd;
            float rangeStart = previewLayout.faceRangeStart = rangeEnd - contourRadius * 2.0f / innerHeight;
            if (rangeEnd > 1.0f) {
                previewLayout.faceRangeEnd = 1.0f;
            }
            if (rangeStart < 0.0f) {
                previewLayout.faceRangeStart = 0.0f;
            }
        }
        // These read the shared layout even when the block above was skipped for a zero size, so
        // they then take whatever values it already holds. In the example, render is 1224x918 and
        // output is 1040x780.
        this.renderWidth = (int) previewLayout.frameHeight;
        this.renderHeight = (int) previewLayout.frameWidth;
        this.outputWidth = (int) previewLayout.innerHeight;
        this.outputHeight = (int) previewLayout.innerWidth;
        // Only Java objects are created here; their shader programs are compiled further down,
        // once the textures exist.
        this.frameProgram = new TextureDrawer(this.context);
        this.overlayProgram = new OverlayDrawer(this.context);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Depth testing is switched on here and switched off again at the start of every draw.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        LivenessSession session = LivenessSession.instance;
        // one-time setup of the native blur and contour renderers
        if (!session.initialized) {
            session.initialized = true;
            NativeBlurHandle blurHandle = NativeFaceBridge.Holder.INSTANCE.blur;
            boolean loaded = true;
            // A load failure is only logged; the handle then stays 0, and every native call below
            // and in onDrawFrame checks for 0 and skips.
            try {
                System.loadLibrary("megface");
                System.loadLibrary("faceidlivenessv5");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                loaded = false;
            }
            // The blur handle stays zero if library loading failed above; a zero handle makes
            // later native calls skip.
            blurHandle.handle = loaded ? MegBlur.nativeInit(renderHeight, renderWidth) : 0L;
            NativeFaceBridge faceBridge = NativeFaceBridge.Holder.INSTANCE;
            float beautifyLevel = ScreenUtils.getLivenessConfig(context).beautifyLevel;
            float beautifyIntensity = ScreenUtils.getLivenessConfig(context).beautifyIntensity;
            // Beautify settings are applied only when the blur handle is valid.
            long blurPointer = faceBridge.blur.handle;
            if (blurPointer != 0L) {
                MegBlur.nativeSetBeautify(blurPointer, beautifyLevel, beautifyIntensity);
            }
            session.whiteImage = ScreenUtils.readRaw(context, R.raw.megliveness_v5_t_white);
            session.hatImage = ScreenUtils.readRaw(context, R.raw.megliveness_v5_t_hat);
            session.frameImage = ScreenUtils.readRaw(context, R.raw.megliveness_v5_t_frame);
            session.tintColor = Color.WHITE;
            session.hatColor = context.getResources()
                    .getColor(ResourceResolver.get(context).resolveColorResId(context.getString(R.string.key_liveness_home_action_hat_color)));
            session.progressRgb = ScreenUtils.colorToRgba(context.getResources()
                    .getColor(ResourceResolver.get(context).resolveColorResId(context.getString(R.string.key_liveness_home_progressbar_color))));
            int[] whiteRgb = ScreenUtils.colorToRgba(Color.WHITE);
            NativeSnakeBridge snakeBridge = NativeSnakeBridge.Holder.INSTANCE;
            float contourRadius = previewLayout.contourRadius;
            float contourExtent = previewLayout.contourExtent;
            int[] progressRgb = session.progressRgb;
            NativeSnakeHandle snakeHandle = snakeBridge.snake;
            // loaded is never set back to true, so a failure in either load attempt leaves the
            // contour handle at 0.
            try {
                System.loadLibrary("megface");
                System.loadLibrary("faceidlivenessv5");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                loaded = false;
            }
            // The contour renderer receives the render size, the contour radius and extent, the
            // progress color as opaque RGBA and white as a second opaque color.
            snakeHandle.handle = loaded ? MegSnake.nativeInit(renderHeight, renderWidth, contourRadius, contourExtent,
                    progressRgb[0], progressRgb[1], progressRgb[2], 255, whiteRgb[0], whiteRgb[1], whiteRgb[2], 255) : 0L;
            session.setFrameImage(session.frameImage);
            int[] tintRgb = ScreenUtils.colorToRgba(session.tintColor);
            session.setTintRgb(tintRgb[0], tintRgb[1], tintRgb[2]);
            int[] contourRgb = ScreenUtils.colorToRgba(context.getResources()
                    .getColor(ResourceResolver.get(context).resolveColorResId(context.getString(R.string.key_liveness_home_normal_contour_line_color))));
            NativeFaceBridge contourBridge = NativeFaceBridge.Holder.INSTANCE;
            long contourPointer = contourBridge.blur.handle;
            if (contourPointer != 0L) {
                MegBlur.nativeSetColorContour(contourPointer, contourRgb[0], contourRgb[1], contourRgb[2]);
            }
            contourBridge.setMode(3, 1.0f);
            // The progress ratio depends on whether auto white is enabled: 0.37 with it and 0.085
            // without.
            if (ScreenUtils.isAutoWhiteEnabled(context)) {
                session.setProgressRatio(0.37f);
            } else {
                session.setProgressRatio(0.085f);
            }
        }
        // The input texture is allocated without data at outputHeight x outputWidth (inner width
        // by inner height, 780x1040 in the example), with linear filtering and edge clamping. Its
        // name goes into textureId for the frame processor and the blur pass.
        int[] inputTexture = new int[1];
        GLES20.glGenTextures(1, inputTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, outputHeight, outputWidth, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        this.textureId = inputTexture[0];
        int textureWidth = this.renderHeight;
        int textureHeight = this.renderWidth;
        // Both intermediates are renderHeight x renderWidth (918x1224 in the example), matching
        // the size given to the native handles.
        int[] intermediates = new int[2];
        GLES20.glGenTextures(2, intermediates, 0);
        for (int index = 0; index < 2; index++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, intermediates[index]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, textureWidth, textureHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
        this.textureIds = intermediates;
        SurfaceTexture previousTexture = this.surfaceTexture;
        if (previousTexture != null) {
            previousTexture.release();
        }
        // Created before attachToHost so that the host receives this texture and not a null.
        this.surfaceTexture = new SurfaceTexture(10);
        attachToHost();
        TextureDrawer textureDrawer = this.frameProgram;
        // Compiles each program and looks up its attribute and uniform locations; setting
        // initialized lets onDrawFrame draw with it.
        textureDrawer.positionHandle = GLES20.glGetAttribLocation(textureDrawer.program = ShaderUtils.loadProgram(textureDrawer.vertexShader, textureDrawer.fragmentShader), "position");
        textureDrawer.textureHandle = GLES20.glGetUniformLocation(textureDrawer.program, "inputImageTexture");
        textureDrawer.texCoordHandle = GLES20.glGetAttribLocation(textureDrawer.program, "inputTextureCoordinate");
        textureDrawer.initialized = true;
        OverlayDrawer overlayDrawer = this.overlayProgram;
        overlayDrawer.positionHandle = GLES20.glGetAttribLocation(overlayDrawer.program = ShaderUtils.loadProgram(overlayDrawer.vertexShader, overlayDrawer.fragmentShader), "position");
        overlayDrawer.textureHandle = GLES20.glGetUniformLocation(overlayDrawer.program, "inputImageTexture");
        overlayDrawer.texCoordHandle = GLES20.glGetAttribLocation(overlayDrawer.program, "inputTextureCoordinate");
        overlayDrawer.initialized = true;
        // The viewport covers the whole surface; onDrawFrame sets it again after the native
        // passes.
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The blur pass reads the input texture and writes textureIds[1]; with a 0 handle it is
        // skipped, and textureIds[1] keeps its earlier contents.
        NativeFaceBridge nativeFaceBridge = NativeFaceBridge.Holder.INSTANCE;
        int sourceTexture = this.textureId;
        int targetTexture = this.textureIds[1];
        long blurPointer = nativeFaceBridge.blur.handle;
        if (blurPointer != 0L) {
            MegBlur.nativeProcess(blurPointer, sourceTexture, targetTexture);
        }
        NativeSnakeBridge nativeSnakeBridge = NativeSnakeBridge.Holder.INSTANCE;
        // The contour pass works in place on textureIds[0] and takes the current background color
        // as opaque RGBA.
        sourceTexture = this.textureIds[0];
        targetTexture = this.textureIds[0];
        int red = bgRed;
        int green = bgGreen;
        int blue = bgBlue;
        long snakePointer = nativeSnakeBridge.snake.handle;
        if (snakePointer != 0L) {
            MegSnake.nativeProcess(snakePointer, sourceTexture, targetTexture, red, green, blue, 255);
        }
        // Resets state and binds the default framebuffer and viewport, so the two draws below
        // target the surface at full size whatever the passes above left bound.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, this.surfaceWidth, this.surfaceHeight);
        // The channels are scaled from 0..255 to 0..1, so 255 becomes 1.0.
        GLES20.glClearColor(((float) bgRed) / 255.0f, ((float) bgGreen) / 255.0f, ((float) bgBlue) / 255.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        TextureDrawer textureDrawer = this.frameProgram;
        sourceTexture = this.textureIds[1];
        GLES20.glUseProgram(textureDrawer.program);
        // Queued tasks run on the GL thread with this program in use, drained under the queue's
        // own lock before the draw.
        synchronized (textureDrawer.runOnDraw) {
            while (!textureDrawer.runOnDraw.isEmpty()) {
                textureDrawer.runOnDraw.removeFirst().run();
            }
        }
        // Drawing needs a compiled program; GlReleaseTask clears this flag before deleting it.
        if (textureDrawer.initialized) {
            ((Buffer) textureDrawer.vertexBuffer).position(0);
            GLES20.glVertexAttribPointer(textureDrawer.positionHandle, 2, GLES20.GL_FLOAT, false, 0, textureDrawer.vertexBuffer);
            GLES20.glEnableVertexAttribArray(textureDrawer.positionHandle);
            // Texture coordinates are refilled from ShaderUtils.textureCoords on every frame,
            // while the overlay draw reuses its buffer as it stands.
            textureDrawer.texCoords = ShaderUtils.textureCoords;
            ((Buffer) textureDrawer.texCoordBuffer).clear();
            ((Buffer) textureDrawer.texCoordBuffer.put(textureDrawer.texCoords)).position(0);
            GLES20.glVertexAttribPointer(textureDrawer.texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureDrawer.texCoordBuffer);
            GLES20.glEnableVertexAttribArray(textureDrawer.texCoordHandle);
            if (sourceTexture != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTexture);
                GLES20.glUniform1i(textureDrawer.textureHandle, 0);
            }
            // Four vertices in a triangle strip cover the quad held in vertexBuffer.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(textureDrawer.positionHandle);
            GLES20.glDisableVertexAttribArray(textureDrawer.texCoordHandle);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // Blends as premultiplied alpha (src + dst*(1-srcAlpha)), so the contour layer is laid
        // over the blurred frame.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        OverlayDrawer overlayDrawer = this.overlayProgram;
        sourceTexture = this.textureIds[0];
        GLES20.glUseProgram(overlayDrawer.program);
        synchronized (overlayDrawer.runOnDraw) {
            while (!overlayDrawer.runOnDraw.isEmpty()) {
                overlayDrawer.runOnDraw.removeFirst().run();
            }
        }
        if (overlayDrawer.initialized) {
            ((Buffer) overlayDrawer.vertexBuffer).position(0);
            GLES20.glVertexAttribPointer(overlayDrawer.positionHandle, 2, GLES20.GL_FLOAT, false, 0, overlayDrawer.vertexBuffer);
            GLES20.glEnableVertexAttribArray(overlayDrawer.positionHandle);
            ((Buffer) overlayDrawer.texCoordBuffer).position(0);
            GLES20.glVertexAttribPointer(overlayDrawer.texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, overlayDrawer.texCoordBuffer);
            GLES20.glEnableVertexAttribArray(overlayDrawer.texCoordHandle);
            if (sourceTexture != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTexture);
                GLES20.glUniform1i(overlayDrawer.textureHandle, 0);
            }
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(overlayDrawer.positionHandle);
            GLES20.glDisableVertexAttribArray(overlayDrawer.texCoordHandle);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glUniform1i(overlayDrawer.textureHandle, 0);
            GLES20.glUseProgram(0);
        }
        // glFinish blocks until every GL command above has completed, before GLSurfaceView shows
        // the frame.
        GLES20.glFlush();
        GLES20.glFinish();
    }

    /**
     * Does nothing; the arrival of a frame starts no work here.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }

    /**
     * Publishes this renderer and, when it exists, the SurfaceTexture to the host's render host.
     * It then posts MSG_TEXTURE_READY if the render host has a handler; without one, no message is
     * sent.
     */
    public void attachToHost() {
        RenderHostImpl renderHostImpl = this.host.renderHost;
        renderHostImpl.renderer = this;
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        if (surfaceTexture != null) {
            renderHostImpl.surfaceTexture = surfaceTexture;
        }
        Handler handler = renderHostImpl.handler;
        if (handler != null) {
            Message.obtain(handler, RenderHostImpl.MSG_TEXTURE_READY).sendToTarget();
        }
    }

    /**
     * Called by PreviewFrameTask with each raw preview frame, before auto white and frame
     * processing.
     */
    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, Camera camera);
    }

    /** Hears whether the camera's picture is on the screen. */
    public interface CameraListener {
        void resetCameraView();

        void showCameraView();

        void hideCameraView();

        void onPreviewSizesReady(ArrayList<Camera.Size> sizes);
    }
}
