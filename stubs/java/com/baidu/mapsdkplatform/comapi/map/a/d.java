// Stand-in for the Baidu Map SDK's trace listener (map/render SDK, not served): passes an overlay's changes to its controller c.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

class d implements b {
    private final c mController;

    d(c controller) {
        mController = controller;
    }

    @Override
    public boolean a(TraceOverlay overlay) {
        return c.access$8300(mController, overlay);
    }

    @Override
    public void b(TraceOverlay overlay) {
        mController.b(overlay);
    }
}
