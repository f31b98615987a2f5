// Stand-in for the Baidu Map SDK's TraceOverlay (map/render SDK, not served): a trace line; its listener is the controller.
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.map.a.b;

import java.util.List;

public class TraceOverlay {
    public b mListener;
    private List<LatLng> mPoints;
    private final int mColor;
    private final int mWidth;
    private final int mAnimationTime;

    TraceOverlay(List<LatLng> points, int color, int width, int animationTime) {
        mPoints = points;
        mColor = color;
        mWidth = width;
        mAnimationTime = animationTime;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getAnimationTime() {
        return mAnimationTime;
    }

    public void setPoints(List<LatLng> points) {
        mPoints = points;
        if (mListener != null) {
            mListener.b(this);
        }
    }

    public boolean remove() {
        return mListener != null && mListener.a(this);
    }
}
