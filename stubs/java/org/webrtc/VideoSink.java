// Stand-in for org.webrtc.VideoSink (WebRTC for Android): receives the frames of a video track.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
