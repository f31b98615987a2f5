// Stand-in for a Baidu Map SDK engine class (map/render SDK, not served): a line of map points with its style.
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class af {
    // drawn with animation
    public boolean c;
    private final ao mStyle;
    private List<GeoPoint> mPoints;
    private aq mStroke;

    public af(ao style) {
        mStyle = style;
    }

    public void a(List<GeoPoint> points) {
        mPoints = points;
    }

    public void a(aq stroke) {
        mStroke = stroke;
    }
}
