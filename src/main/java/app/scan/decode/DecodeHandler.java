/*
 * Runs on the decode thread's looper. Each DECODE message carries a preview frame, with its width
 * in arg1 and its height in arg2; the frame's luminance plane is read by the ZXing multi-format
 * reader. The outcome goes to the capture screen's handler: message 3 with the Result, or 2 with
 * null. QUIT stops the looper, which ends the thread's run.
 */
package app.scan.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.megvii.faceee.zxinglibrary.android.CaptureActivity;

import java.util.Map;

/**
 * Decodes a preview frame (message 1) and tells the capture screen's handler the result (message
 * 3) or that there was none (message 2); message 5 ends the decode thread.
 */
public final class DecodeHandler extends Handler {
    public static final int DECODE = 1;
    public static final int QUIT = 5;

    private final CaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        // This binds to the calling thread's looper, so it must be built on the decode thread
        // after Looper.prepare.
        super(Looper.myLooper());
        this.activity = activity;
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == QUIT) {
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] frame, int width, int height) {
        Result result = null;
        try {
            // The crop covers the whole frame, and the image is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // No code in this frame.
        } finally {
            // The reader is reset after every attempt, whether or not a code was found.
            reader.reset();
        }
        // If the capture screen has no handler at this point, the result is discarded.
        Handler captureHandler = activity.handler;
        if (captureHandler != null) {
            captureHandler.obtainMessage(result != null ? 3 : 2, result).sendToTarget();
        }
    }
}
