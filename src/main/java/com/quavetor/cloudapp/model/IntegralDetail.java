/*
 * Gson model for getIntegralDetail: a total and a list of entries, each with a description, a time
 * and an integral amount.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IntegralDetail {
    private int total;
    private List<IntegralDetailData> list;

    public int getTotal() {
        return total;
    }

    public List<IntegralDetailData> getList() {
        return list;
    }

    /**
     * create_time in seconds
     */
    public class IntegralDetailData {
        private String desc;
        /**
         * Held as long; to build a java.util.Date multiply by 1000, e.g. 90 seconds become 90000
         * ms.
         */
        @SerializedName("create_time")
        private long createTime;
        private int integral;

        public String getDesc() {
            return desc;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getIntegral() {
            return integral;
        }
    }
}
