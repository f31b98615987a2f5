// Stand-in for org.webrtc.CapturerObserver (WebRTC for Android): where a capturer delivers its frames.
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
