// Stand-in for the Baidu Map SDK's base map (map/render SDK, not served): keeps the overlays shown on a map view.
package com.baidu.mapsdkplatform.comapi.map;

import com.baidu.mapsdkplatform.comapi.map.a.a;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c {
    private final List<a> mOverlays = new CopyOnWriteArrayList<>();

    public void addOverlay(a overlay) {
        if (!mOverlays.contains(overlay)) {
            mOverlays.add(overlay);
        }
    }

    public boolean removeOverlay(a overlay) {
        return mOverlays.remove(overlay);
    }
}
