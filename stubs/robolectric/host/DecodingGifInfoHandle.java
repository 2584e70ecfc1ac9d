/*
 * Stand-in for the GIF library's native decoder under Robolectric (a shadow of
 * pl.droidsonroids.gif.GifInfoHandle, registered in robolectric.properties): its native code exists
 * only for devices, so the GIF is opened with Android's own BitmapFactory, which gives its first
 * frame; each render draws that frame and asks for the next one FRAME_MILLIS later.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;


@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class DecodingGifInfoHandle {
    public static final long FRAME_MILLIS = 100;
    private static final Map<Long, Bitmap> frames = new HashMap<>();
    private static long nextHandle = 1;

    @Implementation
    protected static synchronized long openFileDescriptor(FileDescriptor descriptor, long offset, boolean closeOriginal) throws IOException {
        FileInputStream in = new FileInputStream(descriptor);
        in.getChannel().position(offset);
        Bitmap frame = BitmapFactory.decodeStream(in);
        if (frame == null) {
            throw new IOException("not an image");
        }
        frames.put(nextHandle, frame);
        return nextHandle++;
    }

    private static synchronized Bitmap frame(long handle) {
        return frames.get(handle);
    }

    @Implementation
    protected static int getWidth(long handle) {
        Bitmap frame = frame(handle);
        return frame == null ? 0 : frame.getWidth();
    }

    @Implementation
    protected static int getHeight(long handle) {
        Bitmap frame = frame(handle);
        return frame == null ? 0 : frame.getHeight();
    }

    @Implementation
    protected static int getNumberOfFrames(long handle) {
        // Always one frame here, as only the first is decoded, whereas the library's native
        // decoder counts every frame of the GIF.
        return frame(handle) == null ? 0 : 1;
    }

    /** Draws the frame into the bitmap; the answer is when the next frame is due. */
    @Implementation
    protected static long renderFrame(long handle, Bitmap bitmap) {
        Bitmap frame = frame(handle);
        if (frame != null) {
            new Canvas(bitmap).drawBitmap(frame, 0, 0, null);
        }
        return FRAME_MILLIS;
    }

    @Implementation
    protected static synchronized void free(long handle) {
        frames.remove(handle);
    }
}
