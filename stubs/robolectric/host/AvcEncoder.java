/*
 * Stand-in for the device's "video/avc" encoder under Robolectric (a shadow of
 * android.media.MediaCodecList, registered in robolectric.properties). Robolectric lists no codec;
 * when the list is first read after a reset, this lists one AVC encoder that takes NV21 frames and
 * registers it under its name with Robolectric's own ShadowMediaCodec, which hands each frame's
 * bytes on as its output, so that the app's encoder and MediaMuxer code write the recording.
 * Robolectric's muxer writes the samples one after another, not as an MP4 container.
 */
package host;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;

@Implements(MediaCodecList.class)
public class AvcEncoder extends ShadowMediaCodecList {
    private static final String NAME = "host.avc.encoder";
    /** Room for an NV21 frame of up to 1280 x 720, as the codec's buffers are sized once. */
    private static final int FRAME_BYTES = 1280 * 720 * 3 / 2;

    @Implementation
    protected static int native_getCodecCount() {
        int count = ShadowMediaCodecList.native_getCodecCount();
        for (int i = 0; i < count; i++) {
            if (NAME.equals(getNewCodecInfoAt(i).getName())) {
                return count;
            }
        }
        addCodec(MediaCodecInfoBuilder.newBuilder().setName(NAME).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720))
                        .setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        // The app creates the encoder by its name, which Robolectric looks its codec up under.
        ShadowMediaCodec.addEncoder(NAME, new ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        // The output is the raw frame, not H.264 as from a device encoder, and a
                        // frame larger than FRAME_BYTES does not fit in out.
                        out.put(in);
                    }
                }));
        return count + 1;
    }

    @Implementation
    protected static MediaCodecInfo getNewCodecInfoAt(int index) {
        return ShadowMediaCodecList.getNewCodecInfoAt(index);
    }
}
