/*
 * Gson model of one cloud phone within a group: ids, name, level, model, type, status, seconds
 * left, renew and upgrade flags and series. Only status has a setter, so a phone's state can be
 * changed in place after the reply is parsed, without fetching the list again.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * status 1: offline / restarting
 */
public class GroupPhoneDetail {
    /**
     * phone_id is an int while cloud_id is a string; the two identify the phone in different
     * calls.
     */
    @SerializedName("phone_id")
    private int phoneId;
    @SerializedName("cloud_id")
    private String cloudId;
    private String name;
    @SerializedName("level_id")
    private int levelId;
    @SerializedName("level_name")
    private String levelName;
    @SerializedName("model_id")
    private int modelId;
    @SerializedName("model_name")
    private String modelName;
    private int type;
    /**
     * The only mutable field, changed through setStatus.
     */
    private int status;
    /**
     * Seconds as an int; 3600 is one hour, 86400 one day.
     */
    @SerializedName("surplus_second")
    private int surplusSecond;
    /**
     * is_canrenew and is_canupgrade arrive as ints rather than booleans, so callers compare them
     * against a value.
     */
    @SerializedName("is_canrenew")
    private int isCanrenew;
    @SerializedName("is_canupgrade")
    private int isCanupgrade;
    @SerializedName("cloud_series")
    private String cloudSeries;

    public int getPhoneId() {
        return phoneId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getName() {
        return name;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public int getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Updates the parsed object itself, so every holder of this instance sees the new status.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getSurplusSecond() {
        return surplusSecond;
    }

    public int getIsCanrenew() {
        return isCanrenew;
    }

    public int getIsCanupgrade() {
        return isCanupgrade;
    }

    public String getCloudSeries() {
        return cloudSeries;
    }
}
