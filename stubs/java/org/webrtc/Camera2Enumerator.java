// Stand-in for org.webrtc.Camera2Enumerator (WebRTC for Android): the cameras of android.hardware.camera2.
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Lists camera ids and lens facing from CameraManager, giving an empty list, or not front-facing,
 * when the query throws. isSupported here only checks that a camera service exists.
 */
public class Camera2Enumerator implements CameraEnumerator {
    private final CameraManager mCameraManager;

    public Camera2Enumerator(Context context) {
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public static boolean isSupported(Context context) {
        return context.getSystemService(Context.CAMERA_SERVICE) != null;
    }

    @Override
    public String[] getDeviceNames() {
        try {
            return mCameraManager.getCameraIdList();
        } catch (Exception e) {
            return new String[0];
        }
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        try {
            Integer facing = mCameraManager.getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING);
            return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraVideoCapturer.Camera(deviceName, eventsHandler);
    }
}
