/*
 * Creates a Baidu location client on the application context and sets it to report BD09LL
 * coordinates. No location request is started here.
 */
package com.quavetor.cloudapp.service;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：一个定位客户端，坐标与地图 SDK 一致（BD09LL）
 */
public class LocationService {
    private final LocationClient mClient;

    public LocationService(Context context) {
        mClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        mClient.setLocOption(option);
    }
}
