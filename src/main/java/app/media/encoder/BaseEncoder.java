/*
 * Encodes frames for one track of a MirrorSession and hands the encoded samples to that session's
 * muxer. The constructor registers the encoder with the session. A subclass's prepare creates
 * mediaCodec, and startRecording sets capturing and tells the listener. From then on, each encode
 * call queues one frame and then drains the codec. When the output format arrives, it adds a track
 * and asks the session to start the muxer, and once the muxer runs it writes each sample.
 */
package app.media.encoder;

import android.media.MediaCodec;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * One track of a mirror session's recording, fed with NV21 frames; subclasses set up the codec.
 */
public abstract class BaseEncoder {
    /** Hears an encoder's life; onStopped comes when the encoder has released its codec. */
    public interface MirrorListener {
        void onPrepared(BaseEncoder encoder);

        void onStarted(BaseEncoder encoder);

        void onStopped(BaseEncoder encoder);

        default void onReleased(BaseEncoder encoder) {
        }
    }

    /**
     * Held weakly, so the encoder does not keep the session reachable; once the session is gone,
     * encode no longer drains output.
     */
    public final WeakReference<MirrorSession> sessionRef;
    public final MirrorListener listener;
    public int width;
    public int height;
    public int colorFormat;
    /**
     * Stays -1 until the codec reports its output format and the session's muxer returns a track
     * index.
     */
    public int trackIndex = -1;
    public boolean capturing;
    public boolean endOfStream;
    /**
     * Set from session.start(), which stays false until every registered encoder has added its
     * track.
     */
    public boolean muxerStarted;
    public MediaCodec mediaCodec;
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public BaseEncoder(MirrorSession session, MirrorListener listener) {
        this.sessionRef = new WeakReference<>(session);
        this.listener = listener;
        // This raises the session's encoderCount, which start() compares against, so all encoders
        // must be built before any of them reports a format.
        session.addEncoder(this);
    }

    public abstract void prepare() throws IOException;

    public abstract void release();

    public void startRecording() {
        capturing = true;
        listener.onStarted(this);
    }

    /** Encodes one frame and moves what the codec has ready into the session's file. */
    public void encode(byte[] frame, long presentationTimeUs) {
        // Frames that come before startRecording, or before a subclass has created mediaCodec, are
        // dropped.
        if (!capturing || mediaCodec == null) {
            return;
        }
        // Waits up to 10 ms for an input buffer; if none is free, this frame is skipped but ready
        // output is still drained.
        int input = mediaCodec.dequeueInputBuffer(10000);
        if (input >= 0) {
            ByteBuffer buffer = mediaCodec.getInputBuffer(input);
            buffer.clear();
            buffer.put(frame, 0, Math.min(frame.length, buffer.remaining()));
            mediaCodec.queueInputBuffer(input, 0, frame.length, presentationTimeUs, 0);
        }
        MirrorSession session = sessionRef.get();
        // Drains without waiting until the codec has nothing more ready.
        for (int output; session != null && (output = mediaCodec.dequeueOutputBuffer(bufferInfo, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER; ) {
            if (output == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = session.addTrack(mediaCodec.getOutputFormat());
                muxerStarted = session.start();
            } else if (output >= 0) {
                // Empty buffers, and output produced before the muxer runs, are released without
                // being written.
                if (muxerStarted && bufferInfo.size > 0) {
                    session.writeSample(trackIndex, mediaCodec.getOutputBuffer(output), bufferInfo);
                }
                mediaCodec.releaseOutputBuffer(output, false);
            }
        }
    }
}
