/*
 * Gson model for the getDeviceInfo reply, exposing only the status code.
 */
package com.quavetor.cloudapp.model;



/**
 * status 3: ready
 */
public class DeviceInfoData {
    private int status;

    public int getStatus() {
        return status;
    }
}
