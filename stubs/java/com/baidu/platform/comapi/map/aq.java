// Stand-in for a Baidu Map SDK engine class (map/render SDK, not served): the stroke of a line.
package com.baidu.platform.comapi.map;

public class aq {
    private int mType;
    private int mColor;
    private int mWidth;

    public aq d(int type) {
        mType = type;
        return this;
    }

    public aq a(int color) {
        mColor = color;
        return this;
    }

    public aq b(int width) {
        mWidth = width;
        return this;
    }
}
