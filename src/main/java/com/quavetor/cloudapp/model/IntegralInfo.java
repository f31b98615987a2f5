/*
 * Bundles three parts of one JSON response. These are a top-level integral number, a timelist of
 * TimelistData phone records, and a phonelist of PhonelistData levels, each of which holds a
 * setlist of TimeInfo options. TimelistData and PhonelistData both carry a level_id key, but
 * nothing in this class links the two lists, so any matching by level is left to the caller. The
 * outer class and its three inner classes are all declared Serializable. Because the inner classes
 * are non-static, building one by hand needs an IntegralInfo instance.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IntegralInfo implements Serializable {

    /**
     * timelist, integral and phonelist have no annotation, so their keys come from the field
     * names; an absent list stays null, and an absent integral stays 0.
     */
    private List<TimelistData> timelist;
    private int integral;
    private List<PhonelistData> phonelist;

    public List<TimelistData> getTimelist() {
        return timelist;
    }

    public void setTimelist(List<TimelistData> timelist) {
        this.timelist = timelist;
    }

    public List<PhonelistData> getPhonelist() {
        return phonelist;
    }

    public void setPhonelist(List<PhonelistData> phonelist) {
        this.phonelist = phonelist;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    /**
     * One level entry. Its level_id and level_name arrive with the setlist of options offered for
     * that level.
     */
    public class PhonelistData implements Serializable {

        @SerializedName("level_id")
        private int levelId;

        @SerializedName("level_name")
        private String levelName;

        /**
         * Nested list of TimeInfo, filled from the setlist array in the same JSON object as the
         * level.
         */
        @SerializedName("setlist")
        private List<TimeInfo> setlist;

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

        public List<TimeInfo> getSetlist() {
            return setlist;
        }

        public void setSetlist(List<TimeInfo> setlist) {
            this.setlist = setlist;
        }
    }

    /**
     * One option. timeUnit and timeCount are stored as two separate ints, and nothing here
     * combines them into a duration or checks that timeName matches them.
     */
    public class TimeInfo implements Serializable {

        @SerializedName("time_name")
        private String timeName;

        @SerializedName("time_unit")
        private int timeUnit;

        @SerializedName("time_count")
        private int timeCount;

        /**
         * This uses the same key name as the outer integral field, but it belongs to this option;
         * Gson binds each one within its own class.
         */
        @SerializedName("integral")
        private int integral;

        public int getTimeUnit() {
            return timeUnit;
        }

        public void setTimeUnit(int timeUnit) {
            this.timeUnit = timeUnit;
        }

        public String getTimeName() {
            return timeName;
        }

        public void setTimeName(String timeName) {
            this.timeName = timeName;
        }

        public int getTimeCount() {
            return timeCount;
        }

        public void setTimeCount(int timeCount) {
            this.timeCount = timeCount;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }
    }

    /**
     * One phone entry in timelist. It carries its own level_id, which is a plain int and is not
     * checked against phonelist.
     */
    public class TimelistData implements Serializable {

        @SerializedName("phone_id")
        private int phoneId;

        @SerializedName("cloud_series")
        private String cloudSeries;

        @SerializedName("name")
        private String name;

        @SerializedName("cloud_id")
        private String cloudId;

        /**
         * expire_time and surplus_second are kept as sent; neither is derived from the other here.
         */
        @SerializedName("expire_time")
        private int expireTime;

        @SerializedName("surplus_second")
        private int surplusSecond;

        @SerializedName("level_id")
        private int levelId;

        public int getPhoneId() {
            return phoneId;
        }

        public void setPhoneId(int phoneId) {
            this.phoneId = phoneId;
        }

        public String getCloudSeries() {
            return cloudSeries;
        }

        public void setCloudSeries(String cloudSeries) {
            this.cloudSeries = cloudSeries;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCloudId() {
            return cloudId;
        }

        public void setCloudId(String cloudId) {
            this.cloudId = cloudId;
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

        public int getLevelId() {
            return levelId;
        }

        public void setLevelId(int levelId) {
            this.levelId = levelId;
        }

        /**
         * Includes all seven fields, with strings in quotes.
         */
        @Override
        public String toString() {
            return "TimelistData{" +
                    "phoneId=" + phoneId +
                    ", cloudSeries='" + cloudSeries + '\'' +
                    ", name='" + name + '\'' +
                    ", cloudId='" + cloudId + '\'' +
                    ", expireTime=" + expireTime +
                    ", surplusSecond=" + surplusSecond +
                    ", levelId= " + levelId +
                    '}';
        }
    }
}
