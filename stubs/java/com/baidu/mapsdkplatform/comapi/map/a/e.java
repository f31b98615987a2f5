// Stand-in for the Baidu Map SDK's trace task (map/render SDK, not served): builds a new trace line off the main thread and
// posts its start as the current trace position.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.List;

class e implements Runnable {
    private final c mController;
    private final TraceOverlay mOverlay;

    e(c controller, TraceOverlay overlay) {
        mController = controller;
        mOverlay = overlay;
    }

    @Override
    public void run() {
        mController.c(mOverlay);
        List<LatLng> points = mOverlay.getPoints();
        if (mController.a != null && points != null && !points.isEmpty()) {
            GeoPoint start = mController.e(mOverlay);
            MessageProxy.dispatchMessage(65303, (int) start.getLongitude(), (int) start.getLatitude());
        }
    }
}
