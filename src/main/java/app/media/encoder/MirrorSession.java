package app.media.encoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One recording of the liveness screen: its encoders write the frames it is given into an MP4
 * file at outputPath. stop() releases every encoder on a thread of its own, as a device's encoder
 * drains on its own thread, so each tells its listener onStopped after stop() has returned, also
 * when the device has no encoder for the recording.
 */
public class MirrorSession {
    /**
     * 40000 µs per frame: a fixed 25 frames per second, whatever the camera delivers.
     */
    private static final long FRAME_US = 1000000L / 25;

    public final String outputPath;
    public final List<BaseEncoder> encoders = new ArrayList<>();
    public MediaMuxer muxer;
    public int encoderCount;
    public int startedCount;
    public boolean started;
    private long frames;

    public MirrorSession(Context context, String name) {
        File folder = new File(context.getFilesDir(), "megvii_liveness_video");
        folder.mkdirs();
        // For example, name "run1" gives <files>/megvii_liveness_video/run1.mp4; a null name gives
        // mirror.mp4.
        outputPath = new File(folder, (name == null ? "mirror" : name) + ".mp4").getAbsolutePath();
    }

    synchronized void addEncoder(BaseEncoder encoder) {
        encoders.add(encoder);
        encoderCount++;
    }

    public void prepare() throws IOException {
        for (BaseEncoder encoder : encoders) {
            encoder.prepare();
        }
    }

    public void startRecording() {
        for (BaseEncoder encoder : encoders) {
            encoder.startRecording();
        }
    }

    public void writeFrame(byte[] frame) {
        // Timestamps come from the frame count, not the clock. The fourth frame (count 3) gets
        // 120000 µs.
        long time = frames++ * FRAME_US;
        for (BaseEncoder encoder : encoders) {
            encoder.encode(frame, time);
        }
    }

    public void writeFrames(List<byte[]> frames) {
        for (byte[] frame : frames) {
            writeFrame(frame);
        }
    }

    public void stop() {
        // Iterates a copy of the list, and each release gets its own thread, so stop() returns
        // without waiting for any of them.
        for (BaseEncoder encoder : new ArrayList<>(encoders)) {
            new Thread(encoder::release, "MirrorSessionStop").start();
        }
    }

    synchronized int addTrack(MediaFormat format) {
        try {
            // The muxer is created by the first encoder whose format arrives.
            if (muxer == null) {
                muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            }
            return muxer.addTrack(format);
        } catch (IOException e) {
            // Rethrown unchecked because addTrack runs inside encode, which declares no
            // IOException.
            throw new IllegalStateException(e);
        }
    }

    /** Starts the muxer once every encoder has its track; true when it runs. */
    synchronized boolean start() {
        startedCount++;
        // The muxer can start only after every registered encoder has added its track. Earlier
        // calls return false.
        if (startedCount == encoderCount) {
            muxer.start();
            started = true;
        }
        return started;
    }

    synchronized void writeSample(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) {
            muxer.writeSampleData(track, data, info);
        }
    }
}
