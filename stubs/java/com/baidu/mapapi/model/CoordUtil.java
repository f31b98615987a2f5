// Stand-in for the Baidu Map SDK's CoordUtil (map/render SDK, not served): spherical Mercator in metres.
package com.baidu.mapapi.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordUtil {
    private static final double R = 6378137.0;

    public static GeoPoint ll2mc(LatLng point) {
        double x = Math.toRadians(point.longitude) * R;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(point.latitude) / 2)) * R;
        return new GeoPoint(y, x);
    }

    public static LatLng mc2ll(GeoPoint point) {
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(point.getLatitude() / R)) - Math.PI / 2);
        return new LatLng(lat, Math.toDegrees(point.getLongitude() / R));
    }
}
