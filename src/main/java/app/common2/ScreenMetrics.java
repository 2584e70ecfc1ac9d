/*
 * Works out screen size, density and fixed content paddings once and keeps them in static fields
 * that any caller reads after init has run.
 */
package app.common2;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenMetrics {
    public static int realWidth;
    public static int realHeight;
    public static float density;
    public static int displayWidth;

    public static float contentWidth;
    public static float contentHeight;
    public static float paddingLeft;
    public static float paddingRight;
    public static float paddingTop;
    public static float paddingBottom;


    /**
     * Runs its body only while a checked field is still zero; the context must be an Activity,
     * since it is cast to one.
     */
    public static void init(Context context) {
        if (contentWidth == 0 || contentHeight == 0 || realWidth == 0 || realHeight == 0 || density == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            // 此方式可能以虚拟按键高度为screenHeight，若没有虚拟按键，则dm.heightPixels为screenHeight
            DisplayMetrics metrics = new DisplayMetrics();
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            realWidth = metrics.widthPixels;
            realHeight = metrics.heightPixels;

            density = dm.density;
            displayWidth = dm.widthPixels;

            // Fixed dp paddings in pixels: at density 3, left and right are 90, top 150 and bottom
            // 120, so a real width of 1080 leaves a contentWidth of 900.
            paddingLeft = 30f * density;
            paddingRight = 30f * density;
            paddingTop = 50f * density;
            paddingBottom = 40f * density;

            contentWidth = realWidth - paddingLeft - paddingRight;
            contentHeight = realHeight - paddingTop - paddingBottom;
        }
    }
}
