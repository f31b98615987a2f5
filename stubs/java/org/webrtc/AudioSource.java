// Stand-in for org.webrtc.AudioSource (WebRTC for Android): the local microphone source; the stand-in records
// nothing (no audio device on the JVM).
package org.webrtc;

public class AudioSource {
    AudioSource() {
    }
}
