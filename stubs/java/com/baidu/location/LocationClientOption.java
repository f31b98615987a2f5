// Stand-in for the Baidu Location SDK's LocationClientOption (location device SDK, not served).
package com.baidu.location;

public class LocationClientOption {
    private String mCoorType = "gcj02";

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }
}
