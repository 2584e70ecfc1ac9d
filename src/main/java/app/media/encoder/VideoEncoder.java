/*
 * Encodes video as H.264 ("video/avc") for a shared MirrorSession muxer. The constructor starts a
 * RenderHandler thread and blocks until it reports running. prepare chooses the first encoder
 * codec that accepts video/avc with one of the YUV420 color formats, configures and starts it,
 * then calls onPrepared. release stops the render thread, notifies the listener, stops and
 * releases the codec, and, if this encoder's muxer had started, stops the muxer once no started
 * encoder remains.
 */
package app.media.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.text.TextUtils;

import app.media.render.RenderHandler;

import java.io.IOException;

public class VideoEncoder extends BaseEncoder {
    /**
     * Set to null by release, so a second release skips the thread shutdown.
     */
    public RenderHandler renderHandler;

    public VideoEncoder(MirrorSession mirrorSession, MirrorListener mirrorListener, int width, int height) {
        super(mirrorSession, mirrorListener);
        this.width = width;
        this.height = height;
        String threadName = "MediaVideoEncoder";
        RenderHandler handler = new RenderHandler();
        // start the render thread and wait until it signals that it is running
        synchronized (handler.lock) {
            // The thread is started while the lock is held, so its notifyAll cannot arrive before
            // this wait begins. The name check is on a non-empty literal, so the thread is always
            // named "MediaVideoEncoder".
            new Thread(handler, TextUtils.isEmpty("MediaVideoEncoder") ? "RenderHandler" : threadName).start();
            try {
                handler.lock.wait();
            } catch (InterruptedException ignored) {
            }
        }
        this.renderHandler = handler;
    }

    @Override
    public void release() {
        RenderHandler renderHandler = this.renderHandler;
        if (renderHandler != null) {
            // ask the render thread to stop and wait for it to finish
            synchronized (renderHandler.lock) {
                // The wait releases the lock; the render thread then leaves its loop, sets stopped
                // again and calls notifyAll, which ends this wait. An already stopped handler is
                // not waited on.
                if (!renderHandler.stopped) {
                    renderHandler.stopped = true;
                    renderHandler.lock.notifyAll();
                    try {
                        renderHandler.lock.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            this.renderHandler = null;
        }

        try {
            // Listener exceptions are swallowed so the teardown below still runs.
            listener.onStopped(this);
        } catch (Exception unused) {
        }
        capturing = false;

        MediaCodec mediaCodec = this.mediaCodec;
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
            } catch (Exception ignored) {
            }
            // The codec is released even when stop throws; mediaCodec is cleared only if release
            // succeeds.
            try {
                this.mediaCodec.release();
                this.mediaCodec = null;
            } catch (Exception ignored) {
            }
        }

        // Under the session lock, each started encoder decrements startedCount, and the muxer is
        // stopped only by the last one. Example: with two started encoders, the first release
        // leaves 1 and the muxer keeps running, and the second leaves 0 and stops it.
        if (muxerStarted) {
            MirrorSession mirrorSession = sessionRef != null ? sessionRef.get() : null;
            if (mirrorSession != null) {
                try {
                    synchronized (mirrorSession) {
                        try {
                            mirrorSession.startedCount--;
                            if (mirrorSession.encoderCount > 0 && mirrorSession.startedCount <= 0) {
                                mirrorSession.muxer.stop();
                                mirrorSession.muxer.release();
                                mirrorSession.started = false;
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        bufferInfo = null;

        // Not guarded, so an exception from onReleased propagates to the caller.
        listener.onReleased(this);
    }

    /**
     * Returns the first format in the codec's list that is YUV420 planar, semi-planar or TI packed
     * semi-planar, or 0 when none is present; prepare treats 0 as unusable. Priority is raised
     * only for the capability query and afterwards is set to normal, not back to its earlier
     * value.
     */
    public static final int selectColorFormat(MediaCodecInfo mediaCodecInfo, String mimeType) {
        MediaCodecInfo.CodecCapabilities capabilitiesForType;
        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            capabilitiesForType = mediaCodecInfo.getCapabilitiesForType(mimeType);
        } finally {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }
        for (int i = 0; i < capabilitiesForType.colorFormats.length; i++) {
            int colorFormat = capabilitiesForType.colorFormats[i];
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                return colorFormat;
            } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar) {
                return colorFormat;
            }
        }
        return 0;
    }

    @Override
    public void prepare() throws IOException {
        // Per-run state is reset so the encoder can be prepared again after a release.
        trackIndex = -1;
        endOfStream = false;
        muxerStarted = false;
        int codecCount = MediaCodecList.getCodecCount();
        MediaCodecInfo mediaCodecInfo = null;
        loop0:
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfoAt = MediaCodecList.getCodecInfoAt(i);
            if (codecInfoAt.isEncoder()) {
                String[] supportedTypes = codecInfoAt.getSupportedTypes();
                for (int j = 0; j < supportedTypes.length; j++) {
                    // Codecs are tried in MediaCodecList order, and the labelled break stops at
                    // the first match.
                    if (supportedTypes[j].equalsIgnoreCase("video/avc") && selectColorFormat(codecInfoAt, "video/avc") > 0) {
                        mediaCodecInfo = codecInfoAt;
                        break loop0;
                    }
                }
            }
        }
        // With no matching codec, prepare returns without creating a codec and without calling
        // onPrepared.
        if (mediaCodecInfo == null) {
            return;
        }

        this.colorFormat = selectColorFormat(mediaCodecInfo, "video/avc");
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger("color-format", this.colorFormat);
        // Example: 640x480 gives (int)(640*13.333334*480) = 4096000, halved to 2048000.
        format.setInteger("bitrate", ((int) ((width * 13.333334f) * height)) / 2);
        format.setInteger("frame-rate", 25);
        // Together with 25 frames per second, this gives a key frame every 10 seconds.
        format.setInteger("i-frame-interval", 10);
        // The codec chosen above is created by its name, so the color format selected for it applies.
        mediaCodec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
        // The flag configures the codec as an encoder.
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();

        MirrorListener listener = this.listener;
        if (listener != null) {
            try {
                // An exception from onPrepared is ignored, and the codec stays started.
                listener.onPrepared(this);
            } catch (Exception ignored) {
            }
        }
    }
}
