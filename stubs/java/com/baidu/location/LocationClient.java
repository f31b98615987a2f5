// Stand-in for the Baidu Location SDK's LocationClient (location device SDK, not served): holds its context and options.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    private final Context mContext;
    private LocationClientOption mOption;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }
}
