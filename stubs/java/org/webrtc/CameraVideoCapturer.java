// Stand-in for org.webrtc.CameraVideoCapturer (WebRTC for Android): a camera as a video capturer. The camera's
// pixels cannot be read on the JVM: startCapture delivers plain frames of the asked size.
package org.webrtc;

import android.content.Context;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);
    }

    /** The capturer that the enumerators create for a named camera. */
    class Camera implements CameraVideoCapturer {
        private final String mDeviceName;
        private final CameraEventsHandler mEvents;
        private SurfaceTextureHelper mHelper;
        private CapturerObserver mObserver;

        Camera(String deviceName, CameraEventsHandler events) {
            mDeviceName = deviceName;
            mEvents = events;
        }

        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
            mHelper = surfaceTextureHelper;
            mObserver = capturerObserver;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            if (mObserver == null) {
                if (mEvents != null) {
                    mEvents.onCameraError("camera " + mDeviceName + " not initialized");
                }
                return;
            }
            mHelper.getHandler().post(() -> {
                mObserver.onCapturerStarted(true);
                mObserver.onFrameCaptured(new VideoFrame(width, height));
            });
        }

        @Override
        public boolean isScreencast() {
            return false;
        }
    }
}
