// Stand-in for the Baidu Map SDK's TraceOptions (map/render SDK, not served): describes a trace line and makes its overlay.
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class TraceOptions {
    private List<LatLng> mPoints;
    private int mColor = 0xFF3385FF;
    private int mWidth = 14;
    private int mAnimationTime;

    public TraceOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    public TraceOptions color(int color) {
        mColor = color;
        return this;
    }

    public TraceOptions width(int width) {
        mWidth = width;
        return this;
    }

    public TraceOptions animationTime(int animationTime) {
        mAnimationTime = animationTime;
        return this;
    }

    public TraceOverlay getOverlay() {
        return new TraceOverlay(mPoints, mColor, mWidth, mAnimationTime);
    }
}
