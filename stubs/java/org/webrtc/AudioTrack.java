// Stand-in for org.webrtc.AudioTrack (WebRTC for Android): an audio track with its playout gain.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    private volatile double mVolume = 1;

    AudioTrack(String id) {
        super(id);
    }

    /** Gain 0..10 applied to the played audio. */
    public void setVolume(double volume) {
        mVolume = Math.max(0, Math.min(10, volume));
    }
}
