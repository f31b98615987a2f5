package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * cloud_id of every phone of the user
 */
public class DeviceIdData {
    @SerializedName("list")
    private List<String> deviceIdList;

    public List<String> getDeviceIdList() {
        return deviceIdList;
    }
}
