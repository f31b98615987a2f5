// Stand-in for org.webrtc.SdpObserver (WebRTC for Android): results of creating and applying descriptions.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
