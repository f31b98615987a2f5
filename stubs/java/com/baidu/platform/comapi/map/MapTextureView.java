// Stand-in for the Baidu Map SDK's MapTextureView (map/render SDK, not served): a plain view that hands overlays to its map.
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.view.TextureView;

import com.baidu.mapsdkplatform.comapi.map.a.a;
import com.baidu.mapsdkplatform.comapi.map.c;

public class MapTextureView extends TextureView {
    private final c mBaseMap = new c();

    public MapTextureView(Context context) {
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
