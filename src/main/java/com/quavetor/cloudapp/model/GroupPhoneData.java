/*
 * Gson model for getMyPhoneAllGroup: a list of groups, each with id, name, a total and its phones
 * as GroupPhoneDetail entries.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupPhoneData {
    private List<GroupDetail> list;

    public List<GroupDetail> getList() {
        return list;
    }

    /**
     * group_id 0: default group
     */
    public class GroupDetail {
        /**
         * group_id and group_name map to camel-case fields; total and list map by their own names.
         */
        @SerializedName("group_id")
        private int groupId;
        @SerializedName("group_name")
        private String groupName;
        /**
         * The server's count, kept apart from the size of list.
         */
        private int total;
        private List<GroupPhoneDetail> list;

        public int getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getTotal() {
            return total;
        }

        public List<GroupPhoneDetail> getList() {
            return list;
        }
    }
}
