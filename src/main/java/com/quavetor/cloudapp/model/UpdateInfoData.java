/*
 * Gson model for getAppVersion: version code and name, download url and change text.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

public class UpdateInfoData {
    /**
     * An int, so it compares directly with an installed version code, e.g. 12 against 11 marks a
     * newer build.
     */
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("version_name")
    private String versionName;
    private String url;
    private String desc;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }
}
