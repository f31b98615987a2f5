/*
 * Describes one group by id, name and count. An instance is either filled by Gson from JSON or
 * built directly through the three-argument constructor.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

public class GroupInfo {

    @SerializedName("group_id")
    private int groupId;

    @SerializedName("group_name")
    private String groupName;

    /**
     * total has no annotation, so Gson reads it from the key total.
     */
    private int total;

    /**
     * The no-argument constructor lets Gson create an instance before it sets the fields.
     */
    public GroupInfo() {
    }

    public GroupInfo(int groupId, String groupName, int total) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.total = total;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getTotal() {
        return total;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
