package core.face.engine.render.effect;

import com.megvii.lv5.lib.jni.MegBlur;

import app.liveness.engine.nativelib.handle.NativeBlurHandle;

/**
 * The screen's side of the native blur renderer: its handle and the effect settings, each passed
 * on only while a renderer exists.
 */
public class NativeFaceBridge {
    /**
     * handle is 0 while no native renderer exists; every call below checks it first.
     */
    public final NativeBlurHandle blur = new NativeBlurHandle();
    public int mode;
    public float strength;

    public static final class Holder {
        public static final NativeFaceBridge INSTANCE = new NativeFaceBridge();
    }

    /** Mode 1 blurs outside the face mask, 2 tints the contour, 3 shows the upright-phone hint. */
    public void setMode(int mode, float strength) {
        // Kept even with no renderer; only the strength is passed to the native side here.
        this.mode = mode;
        this.strength = strength;
        if (blur.handle != 0L) {
            MegBlur.nativeSetBlendStrength(blur.handle, strength);
        }
    }

    /**
     * Does nothing until a renderer exists, and unlike setMode it keeps no values.
     */
    public void setContour(float strength, int red, int green, int blue) {
        if (blur.handle != 0L) {
            MegBlur.nativeSetColorContour(blur.handle, red, green, blue);
            MegBlur.nativeSetBlendStrength(blur.handle, strength);
        }
    }
}
