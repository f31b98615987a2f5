// Stand-in for the Baidu Map SDK's MapSurfaceView (map/render SDK, not served): a plain view that hands overlays to its map.
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.view.SurfaceView;

import com.baidu.mapsdkplatform.comapi.map.a.a;
import com.baidu.mapsdkplatform.comapi.map.c;

public class MapSurfaceView extends SurfaceView {
    private final c mBaseMap = new c();

    public MapSurfaceView(Context context) {
        super(context);
    }

    public c getBaseMap() {
        return mBaseMap;
    }

    public void addOverlay(a overlay) {
        mBaseMap.addOverlay(overlay);
    }

    public boolean removeOverlay(a overlay) {
        return mBaseMap.removeOverlay(overlay);
    }
}
