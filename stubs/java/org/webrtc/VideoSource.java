// Stand-in for org.webrtc.VideoSource (WebRTC for Android): passes captured frames on to the tracks made from it.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource {
    private final boolean mIsScreencast;
    private final List<VideoTrack> mTracks = new CopyOnWriteArrayList<>();
    private final CapturerObserver mObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
        }

        @Override
        public void onCapturerStopped() {
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            for (VideoTrack track : mTracks) {
                track.deliver(frame);
            }
        }
    };

    VideoSource(boolean isScreencast) {
        mIsScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return mObserver;
    }

    void addTrack(VideoTrack track) {
        mTracks.add(track);
    }
}
