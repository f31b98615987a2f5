// Stand-in for org.webrtc.MediaStreamTrack (WebRTC for Android): what audio and video tracks share.
package org.webrtc;

public class MediaStreamTrack {
    private final String mId;
    private volatile boolean mEnabled = true;

    MediaStreamTrack(String id) {
        mId = id;
    }

    public String id() {
        return mId;
    }

    public boolean enabled() {
        return mEnabled;
    }

    public boolean setEnabled(boolean enable) {
        mEnabled = enable;
        return true;
    }
}
