// Stand-in for org.webrtc.MediaConstraints (WebRTC for Android): the project passes no constraints, so the
// stand-in holds none.
package org.webrtc;

public class MediaConstraints {
}
