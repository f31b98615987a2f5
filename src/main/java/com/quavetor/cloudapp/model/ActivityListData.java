/*
 * Gson model for getActivityList: a total count and a list of activities, each with id, title,
 * picture, type and a web page address.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityListData {
    private int total;
    private List<ActivityData> list;

    public int getTotal() {
        return total;
    }

    public List<ActivityData> getList() {
        return list;
    }

    /**
     * type 0 普通, 1 优惠, 2 抽奖
     */
    public class ActivityData {
        /**
         * Read from JSON key activity_id; the other fields map by their own names.
         */
        @SerializedName("activity_id")
        private int activityId;
        private String title;
        private String pic;
        private int type;
        /**
         * This name must match its JSON key exactly, since there is no SerializedName.
         */
        private String webviewurl;

        public int getActivityId() {
            return activityId;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public int getType() {
            return type;
        }

        public String getWebviewurl() {
            return webviewurl;
        }
    }
}
