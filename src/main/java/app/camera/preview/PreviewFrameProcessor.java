/*
 * Converts one NV21 camera frame into a new RGBA byte array pixel by pixel, optionally mirrored,
 * and uploads it into the given GL texture with glTexImage2D. The GL calls need the GL context
 * current on the calling thread.
 */
package app.camera.preview;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Turns an NV21 camera frame into RGBA and loads it into the preview texture.
 */
public class PreviewFrameProcessor {
    public int outputWidth;
    public int outputHeight;

    /** Mirrored frames are flipped left to right, as a front camera preview is shown. */
    public void processFrame(byte[] nv21, int textureId, int width, int height, boolean mirror) {
        // A texture id of -1 or a null frame uploads nothing and leaves the texture as it was.
        if (textureId == -1 || nv21 == null) {
            return;
        }
        byte[] rgba = new byte[width * height * 4];
        int frame = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = (nv21[y * width + x] & 0xff) - 16;
                // NV21 stores one interleaved V,U pair for each 2x2 pixel block after the luma
                // plane; for example width 8, x 5, y 3 reads the pair at frame + 8 + 4.
                int uv = frame + (y >> 1) * width + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                // When mirrored, pixel x is written to column width-1-x of the same row.
                int out = (y * width + (mirror ? width - 1 - x : x)) * 4;
                rgba[out] = clamp(1.164f * luma + 1.596f * v);
                rgba[out + 1] = clamp(1.164f * luma - 0.813f * v - 0.391f * u);
                rgba[out + 2] = clamp(1.164f * luma + 2.018f * u);
                rgba[out + 3] = (byte) 255;
            }
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(rgba));
    }

    private static byte clamp(float value) {
        // Rounds, then clamps to 0..255; the byte cast stores 255 as -1, which GL reads back as
        // unsigned 255.
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }
}
