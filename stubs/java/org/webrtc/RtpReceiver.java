// Stand-in for org.webrtc.RtpReceiver (WebRTC for Android): receives one remote track.
package org.webrtc;

public class RtpReceiver {
    private final MediaStreamTrack mTrack;

    RtpReceiver(MediaStreamTrack track) {
        mTrack = track;
    }

    public MediaStreamTrack track() {
        return mTrack;
    }
}
