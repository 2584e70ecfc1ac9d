/*
 * Holds the shader sources, direct vertex and texture-coordinate buffers, and the GL handles for
 * drawing one texture across the whole view. Subclasses such as OverlayDrawer replace
 * fragmentShader in their constructor.
 */
package app.camera.preview;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * Draws one texture over the whole view; the renderer links its program and runs its queued GL
 * tasks before each draw.
 */
public class TextureDrawer {
    /**
     * A clip-space quad as triangle-strip corners, in the same order as textureCoords. Bottom-left
     * (-1,-1) takes t=1, so the first uploaded row, the top of the image, shows at the top.
     */
    private static final float[] VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    public final Context context;
    public String vertexShader = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public String fragmentShader = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    public int program;
    public int positionHandle;
    public int textureHandle;
    public int texCoordHandle;
    public boolean initialized;
    /**
     * GL work queued from other threads waits here until the renderer runs it before the next
     * draw.
     */
    public final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    public final FloatBuffer vertexBuffer = buffer(VERTICES);
    public final FloatBuffer texCoordBuffer = buffer(ShaderUtils.textureCoords);
    /**
     * Starts as the same array as ShaderUtils.textureCoords, not a copy.
     */
    public float[] texCoords = ShaderUtils.textureCoords;

    public TextureDrawer(Context context) {
        this.context = context;
    }

    private static FloatBuffer buffer(float[] values) {
        // GL attribute pointers need direct native-order memory, 4 bytes per float; position(0)
        // makes reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
