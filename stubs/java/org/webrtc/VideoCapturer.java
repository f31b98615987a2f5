// Stand-in for org.webrtc.VideoCapturer (WebRTC for Android): a source of video frames.
package org.webrtc;

import android.content.Context;

public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    boolean isScreencast();
}
