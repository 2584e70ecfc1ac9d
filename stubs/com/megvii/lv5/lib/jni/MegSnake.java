/*
 * Stand-in for the liveness SDK's native progress-ring renderer (JNI), which cannot be had here:
 * plain Java. It creates no renderer (handle 0), so its callers skip the drawing.
 */
package com.megvii.lv5.lib.jni;

public class MegSnake {

    public static long nativeInit(int width, int height, float radius, float extent, int red, int green, int blue, int alpha,
                                  int backRed, int backGreen, int backBlue, int backAlpha) {
        return 0;
    }

    public static void nativeProcess(long handle, int inputTexture, int outputTexture, int red, int green, int blue, int alpha) {
    }

    public static void nativeSetLineColor(long handle, int red, int green, int blue, int alpha) {
    }

    public static void nativeSetMode(long handle, int mode) {
    }

    public static void nativeSetProgress(long handle, float progress) {
    }
}
