// Stand-in for org.webrtc.MediaStream (WebRTC for Android): the tracks that share one stream id (msid).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();
    private final String mId;

    MediaStream(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    @Override
    public String toString() {
        return "[" + mId + ":A=" + audioTracks.size() + ":V=" + videoTracks.size() + "]";
    }
}
