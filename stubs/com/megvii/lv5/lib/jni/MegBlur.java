/*
 * Stand-in for the liveness SDK's native blur renderer (JNI), which cannot be had here: plain Java.
 * It creates no renderer (handle 0), so its callers skip the effects.
 */
package com.megvii.lv5.lib.jni;

public class MegBlur {

    public static long nativeInit(int width, int height) {
        return 0;
    }

    public static void nativeProcess(long handle, int inputTexture, int outputTexture) {
    }

    public static void nativeSetBeautify(long handle, float level, float intensity) {
    }

    public static void nativeSetBlendStrength(long handle, float strength) {
    }

    public static void nativeSetColorContour(long handle, int red, int green, int blue) {
    }

    public static void nativeSetTextureMaskBlur(long handle, int texture, int width, int height) {
    }

    public static void nativeSetTextureMaskColor(long handle, int texture, int width, int height) {
    }

    public static void nativeSetTransformMaskBlur(long handle, int centerX, int centerY, float scale) {
    }

    public static void nativeSetTransformMaskColor(long handle, int centerX, int centerY, float scale) {
    }
}
