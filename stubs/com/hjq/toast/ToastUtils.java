/*
 * Stand-in for the toast library's entry point (com.hjq.toast, not served on Maven Central): it hands
 * the text on to android.widget.Toast, shown on the main thread, at the gravity last set.
 */
package com.hjq.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hjq.toast.config.IToastStyle;
import com.megvii.faceee.FaceEEApplication;

public final class ToastUtils {
    private static final IToastStyle style = new IToastStyle() {
    };
    private static int gravity = style.getGravity();

    public static void setGravity(int gravity) {
        ToastUtils.gravity = gravity;
    }

    public static void show(CharSequence text) {
        delayedShow(text, 0);
    }

    /** A negative delay shows it at once. */
    public static void delayedShow(CharSequence text, long delayMillis) {
        ToastImpl$1 task = new ToastImpl$1(Toast.makeText(FaceEEApplication.appContext, text, Toast.LENGTH_SHORT));
        task.toast.setGravity(gravity, style.getXOffset(), style.getYOffset());
        new Handler(Looper.getMainLooper()).postDelayed(task, Math.max(0, delayMillis));
    }
}
