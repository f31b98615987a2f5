// Stand-in for the Baidu Map SDK's trace update task (map/render SDK, not served): rebuilds the line after the points changed.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

class f implements Runnable {
    private final c mController;
    private final TraceOverlay mOverlay;

    f(c controller, TraceOverlay overlay) {
        mController = controller;
        mOverlay = overlay;
    }

    @Override
    public void run() {
        mController.c(mOverlay);
    }
}
