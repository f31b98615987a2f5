// Stand-in for a Baidu Map SDK engine class (map/render SDK, not served): the base style of a line.
package com.baidu.platform.comapi.map;

public class ao {
    private int mColor;
    private int mLevel;

    public ao a(int color) {
        mColor = color;
        return this;
    }

    public ao b(int level) {
        mLevel = level;
        return this;
    }
}
