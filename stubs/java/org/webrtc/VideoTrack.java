// Stand-in for org.webrtc.VideoTrack (WebRTC for Android): hands the track's frames to its sinks while enabled.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> mSinks = new CopyOnWriteArrayList<>();
    private volatile VideoFrame mLastFrame;

    VideoTrack(String id) {
        super(id);
    }

    public void addSink(VideoSink sink) {
        mSinks.add(sink);
        VideoFrame frame = mLastFrame;
        if (frame != null && enabled()) {
            sink.onFrame(frame);
        }
    }

    public void removeSink(VideoSink sink) {
        mSinks.remove(sink);
    }

    @Override
    public boolean setEnabled(boolean enable) {
        boolean wasEnabled = enabled();
        super.setEnabled(enable);
        if (enable && !wasEnabled && mLastFrame != null) {
            deliver(mLastFrame);
        }
        return true;
    }

    void deliver(VideoFrame frame) {
        mLastFrame = frame;
        if (enabled()) {
            for (VideoSink sink : mSinks) {
                sink.onFrame(frame);
            }
        }
    }
}
