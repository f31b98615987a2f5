/*
 * Models a response of phones grouped by level. The outer list holds VIPGroup entries, and each
 * group carries its own list of CloudPhoneDetail records; Gson fills all of them from JSON.
 * VIPGroup and CloudPhoneDetail are non-static inner classes, so code that creates one by hand
 * needs an enclosing instance, as in outer.new VIPGroup(). getTotalNum walks the whole structure
 * to count the phones across all groups. A field without @SerializedName takes its JSON key from
 * the field name under Gson's default naming.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CloudPhoneData {
    /**
     * Filled from the key list; it holds the groups, not the phones, and stays null when the key
     * is absent.
     */
    private List<VIPGroup> list;

    public List<VIPGroup> getList() {
        return list;
    }

    public void setList(List<VIPGroup> list) {
        this.list = list;
    }

    /**
     * Counts phones by adding up the size of each group's own list, not by summing the groups'
     * total fields. For groups holding 2 and 3 phones it returns 5, and an empty outer list gives
     * 0. It needs list and every group's list to be non-null, or the loop throws
     * NullPointerException.
     */
    public int getTotalNum() {
        int count = 0;
        for (VIPGroup item : list) {
            count += item.getList().size();
        }
        return count;
    }

    /**
     * 真机列表
     */
    public class VIPGroup implements Serializable {
        /**
         * Level id and name label the group. They are parsed independently, and nothing here looks
         * them up or checks them against each other.
         */
        @SerializedName("level_id")
        private int levelId;

        @SerializedName("level_name")
        private String levelName;

        /**
         * Count as sent in the JSON. getTotalNum does not read it, and nothing here keeps it equal
         * to list.size().
         */
        @SerializedName("total")
        private int total;

        /**
         * This key list belongs to the group and holds its phones, while the outer class uses the
         * same key name for the groups themselves.
         */
        @SerializedName("list")
        private List<CloudPhoneDetail> list;

        public int getLevelId() {
            return levelId;
        }

        public void setLevelId(int levelId) {
            this.levelId = levelId;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<CloudPhoneDetail> getList() {
            return list;
        }

        public void setList(List<CloudPhoneDetail> list) {
            this.list = list;
        }

        /**
         * 真机列表详情
         */
        public class CloudPhoneDetail implements Serializable {

            /**
             * Each phone record's ints default to 0 and its strings to null when their keys are
             * missing from the JSON.
             */
            @SerializedName("type")
            private int type;

            @SerializedName("phone_id")
            private int phoneId;

            @SerializedName("name")
            private String name;

            /**
             * cloudId is kept as a string, while phoneId and modelId are ints, so the two ids
             * cannot be compared directly.
             */
            @SerializedName("cloud_id")
            private String cloudId;

            @SerializedName("model_id")
            private int modelId;

            @SerializedName("model_name")
            private String modelName;

            /**
             * is_canupgrade and is_canrenew are int flags, returned unchanged by their getters;
             * nothing here turns them into booleans.
             */
            @SerializedName("is_canupgrade")
            private int isCanupgrade;

            @SerializedName("is_canrenew")
            private int isCanrenew;

            /**
             * expire_time and surplus_second are both plain ints as sent, with no time conversion
             * or cross-check between them done here.
             */
            @SerializedName("expire_time")
            private int expireTime;

            @SerializedName("surplus_second")
            private int surplusSecond;

            @SerializedName("cloud_series")
            private String cloudSeries;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getPhoneId() {
                return phoneId;
            }

            public void setPhoneId(int phoneId) {
                this.phoneId = phoneId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCloudSeries() {
                return cloudSeries;
            }

            public void setCloudSeries(String cloudSeries) {
                this.cloudSeries = cloudSeries;
            }

            public String getCloudId() {
                return cloudId;
            }

            public void setCloudId(String cloudId) {
                this.cloudId = cloudId;
            }

            public int getModelId() {
                return modelId;
            }

            public void setModelId(int modelId) {
                this.modelId = modelId;
            }

            public String getModelName() {
                return modelName;
            }

            public void setModelName(String modelName) {
                this.modelName = modelName;
            }

            public int getIsCanupgrade() {
                return isCanupgrade;
            }

            public void setIsCanupgrade(int isCanupgrade) {
                this.isCanupgrade = isCanupgrade;
            }

            public int getIsCanrenew() {
                return isCanrenew;
            }

            public void setIsCanrenew(int isCanrenew) {
                this.isCanrenew = isCanrenew;
            }

            public int getExpireTime() {
                return expireTime;
            }

            public void setExpireTime(int expireTime) {
                this.expireTime = expireTime;
            }

            public int getSurplusSecond() {
                return surplusSecond;
            }

            public void setSurplusSecond(int surplusSecond) {
                this.surplusSecond = surplusSecond;
            }
        }
    }
}
