// Stand-in for the Baidu Map SDK's LatLngBounds (map/render SDK, not served): the builder grows a box over the points.
package com.baidu.mapapi.model;

public class LatLngBounds {

    public static class Builder {
        private double mNorth = -90, mSouth = 90, mEast = -180, mWest = 180;

        public Builder include(LatLng point) {
            mNorth = Math.max(mNorth, point.latitude);
            mSouth = Math.min(mSouth, point.latitude);
            mEast = Math.max(mEast, point.longitude);
            mWest = Math.min(mWest, point.longitude);
            return this;
        }
    }
}
