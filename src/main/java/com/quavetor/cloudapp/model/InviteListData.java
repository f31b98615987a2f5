/*
 * Wraps a JSON list of invite entries. Each entry is an InviteListInfoData that Gson fills, either
 * through the key named by its field or, for createTime, through @SerializedName.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InviteListData {
    /**
     * An absent list key leaves this null rather than empty.
     */
    private List<InviteListInfoData> list;

    public List<InviteListInfoData> getList() {
        return list;
    }

    public void setList(List<InviteListInfoData> list) {
        this.list = list;
    }

    /**
     * A static nested class, unlike the inner classes in the other files here, so an entry can be
     * created without an InviteListData instance.
     */
    public static class InviteListInfoData {
        /**
         * id, mobile, avatarstr, desc and reward have no annotation and bind to keys of the same
         * names.
         */
        private int id;

        private String mobile;

        private String avatarstr;

        /**
         * Kept as the raw string from create_time; no date parsing happens here.
         */
        @SerializedName("create_time")
        private String createTime;

        private String desc;

        /**
         * reward is a string, not a number, so any arithmetic on it needs parsing first.
         */
        private String reward;

        public int getId() {
            return id;
        }

        public String getAvatarstr() {
            return avatarstr;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDesc() {
            return desc;
        }

        public String getReward() {
            return reward;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setAvatarstr(String avatarstr) {
            this.avatarstr = avatarstr;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        /**
         * Prints every field, including mobile and avatarstr.
         */
        @Override
        public String toString() {
            return "InviteListInfoData{" +
                    "id=" + id +
                    ", mobile='" + mobile + '\'' +
                    ", avatarstr='" + avatarstr + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", desc='" + desc + '\'' +
                    ", reward='" + reward + '\'' +
                    '}';
        }
    }
}
