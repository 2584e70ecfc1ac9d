/*
 * Compiles a vertex and a fragment shader from source and links them into one GL program, whose id
 * loadProgram returns. It runs on the GL thread.
 */
package app.camera.preview;

import android.opengl.GLES20;

/**
 * Builds the preview's shader programs.
 */
public class ShaderUtils {
    /** The whole texture, as a triangle strip's corners. */
    public static final float[] textureCoords = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    public static int loadProgram(String vertexShader, String fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        // Both shaders must be attached before linking; the returned id is what glUseProgram
        // takes.
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
