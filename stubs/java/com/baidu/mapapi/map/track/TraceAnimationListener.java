// Stand-in for the Baidu Map SDK's TraceAnimationListener (map/render SDK, not served).
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;

public interface TraceAnimationListener {
    void onTraceAnimationUpdate(int progress);

    void onTraceUpdatePosition(LatLng position);

    void onTraceAnimationFinish();
}
