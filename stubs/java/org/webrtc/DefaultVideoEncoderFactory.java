// Stand-in for org.webrtc.DefaultVideoEncoderFactory (WebRTC for Android): the project only receives video, so
// answers never offer to send and the stand-in encodes nothing.
package org.webrtc;

public class DefaultVideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
