/*
 * Supplies fixed default placement values for a toast style: centred gravity with zero offsets and
 * margins. The style argument is ignored, so every style gets the same values.
 */
package app.toast.style;

import android.view.Gravity;

import com.hjq.toast.config.IToastStyle;

/**
 * desc:   Toast 样式接口默认实现类
 */
public final class ToastStyleDefaults {

    public static int getGravity(IToastStyle toastStyle) {
        return Gravity.CENTER;
    }

    public static int getXOffset(IToastStyle toastStyle) {
        return 0;
    }

    public static int getYOffset(IToastStyle toastStyle) {
        return 0;
    }

    public static float getHorizontalMargin(IToastStyle toastStyle) {
        return 0;
    }

    public static float getVerticalMargin(IToastStyle toastStyle) {
        return 0;
    }
}
