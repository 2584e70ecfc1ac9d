package app.liveness;

import android.graphics.Color;

import com.megvii.lv5.lib.jni.MegSnake;

import app.liveness.common.support.ui.util.ScreenUtils;
import core.face.engine.render.effect.NativeSnakeBridge;

/**
 * What the liveness screen's renderers share for one session: the images and colours they were
 * set up with, and the progress ring's state.
 */
public class LivenessSession {
    /**
     * A single eagerly created instance, so values set by one screen stay until they are
     * overwritten.
     */
    public static final LivenessSession instance = new LivenessSession();

    public boolean initialized;
    public int livenessMode;
    public int colorMode;
    public int defaultColorMode;
    public int progressColor;
    public int[] progressRgb;
    public float progressRatio;
    public int tintColor;
    public int hatColor;
    public byte[] whiteImage;
    public byte[] hatImage;
    public byte[] frameImage;

    public void applyColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    public void applyProgressColor(int color) {
        progressRgb = ScreenUtils.colorToRgba(color);
        // The native handle is 0 until the snake exists. progressRgb is stored either way.
        long snake = NativeSnakeBridge.Holder.INSTANCE.snake.handle;
        if (snake != 0L) {
            // Passes red, green, blue and alpha, each 0..255, in the order colorToRgba returns
            // them.
            MegSnake.nativeSetLineColor(snake, progressRgb[0], progressRgb[1], progressRgb[2], progressRgb[3]);
        }
    }

    public void setProgressRatio(float progressRatio) {
        this.progressRatio = progressRatio;
    }

    public void setFrameImage(byte[] frameImage) {
        this.frameImage = frameImage;
    }

    public void setTintRgb(int red, int green, int blue) {
        // Each component is taken as 0..255, and the alpha is always opaque.
        tintColor = Color.rgb(red, green, blue);
    }

    /** The next screen sets the renderers up again. */
    public void release() {
        // Only the flag is cleared; images, colours and ratio stay until they are replaced.
        initialized = false;
    }
}
