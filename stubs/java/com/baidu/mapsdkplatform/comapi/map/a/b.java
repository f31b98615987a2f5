// Stand-in for the Baidu Map SDK's trace overlay listener (map/render SDK, not served): what a TraceOverlay tells its controller.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

public interface b {
    // the overlay is removed from the map
    boolean a(TraceOverlay overlay);

    // the overlay's points changed
    void b(TraceOverlay overlay);
}
