// Stand-in for org.webrtc.DefaultVideoDecoderFactory (WebRTC for Android): the video codecs this side can decode;
// an answer keeps only these from the offer.
package org.webrtc;

import java.util.Arrays;
import java.util.List;

public class DefaultVideoDecoderFactory {
    final List<String> supportedCodecs = Arrays.asList("VP8", "VP9", "H264");

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
