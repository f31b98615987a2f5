// Stand-in for org.webrtc.VideoFrame (WebRTC for Android): a frame of a video track; the stand-in carries no
// pixels, only the size the sender announced (a=framesize) or the capturer was asked for.
package org.webrtc;

public class VideoFrame {
    private final int mWidth;
    private final int mHeight;

    public VideoFrame(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getRotatedWidth() {
        return mWidth;
    }

    public int getRotatedHeight() {
        return mHeight;
    }
}
