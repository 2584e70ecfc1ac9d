/*
 * Stand-in for the device's camera under Robolectric (a shadow of android.hardware.Camera,
 * registered in robolectric.properties): once its preview runs it delivers an NV21 preview frame
 * every 40 ms to the preview callback, on the thread that opened it. The frames show the picture a
 * run or test gives with show(); without one they are a plain grey frame.
 */
package host;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

@Implements(Camera.class)
public class PreviewCamera extends ShadowCamera {
    public static final long FRAME_MILLIS = 40;
    private static Bitmap picture;

    @RealObject
    private Camera camera;
    private Handler handler;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (isPreviewing()) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                invokePreviewCallback(frame(size.width, size.height));
                // A fixed 40 ms interval, whatever preview frame rate the camera parameters set,
                // unlike a device camera.
                handler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    /** The picture the camera sees from now on; null for the grey frame. */
    public static void show(Bitmap bitmap) {
        picture = bitmap;
    }

    @Resetter
    public static void reset() {
        picture = null;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        Looper looper = Looper.myLooper();
        handler = new Handler(looper == null ? Looper.getMainLooper() : looper);
        handler.removeCallbacks(deliver);
        handler.postDelayed(deliver, FRAME_MILLIS);
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        if (handler != null) {
            handler.removeCallbacks(deliver);
        }
    }

    /** The picture scaled to the frame, as NV21: its luminance, and neutral colour. */
    static byte[] frame(int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        if (picture != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(picture, width, height, false);
            int[] pixels = new int[width * height];
            scaled.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixels.length; i++) {
                int pixel = pixels[i];
                frame[i] = (byte) ((299 * ((pixel >> 16) & 0xff) + 587 * ((pixel >> 8) & 0xff) + 114 * (pixel & 0xff)) / 1000);
            }
        }
        return frame;
    }
}
