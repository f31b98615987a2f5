// Stand-in for the Baidu Map SDK's trace overlay (map/render SDK, not served): the lines c draws, and how.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.platform.comapi.map.af;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a {
    private final List<af> mLines = new CopyOnWriteArrayList<>();
    private boolean mShow;
    private boolean mAnimate;
    private int mAnimationTime;

    public void SetOverlayShow(boolean show) {
        mShow = show;
    }

    public void a(boolean animate, int animationTime) {
        mAnimate = animate;
        mAnimationTime = animationTime;
    }

    public void a(af line) {
        mLines.add(line);
    }

    public void clear() {
        mLines.clear();
    }
}
