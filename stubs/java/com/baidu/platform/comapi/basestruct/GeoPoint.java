// Stand-in for the Baidu Map SDK's GeoPoint (map/render SDK, not served): a point in map (Mercator) coordinates, y then x.
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
    private final double mLatitude;
    private final double mLongitude;

    public GeoPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
