/*
 * Holds sign-in state parsed from JSON. That state is a current integral, a today-signed flag, a
 * count of consecutive days, a week reward array and a VIP flag.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

public class SigninfoData {

    /**
     * integral carries no annotation, so its key is integral.
     */
    private int integral;

    /**
     * is_todaysign and is_vip are int flags; a missing key reads as 0.
     */
    @SerializedName("is_todaysign")
    private int isTodaysign;

    @SerializedName("continu_day")
    private int continuDay;

    /**
     * Filled from a JSON array of ints. An absent key leaves it null, and nothing here fixes or
     * checks its length.
     */
    @SerializedName("week_rewardlist")
    private int[] weekRewardlist;

    @SerializedName("is_vip")
    private int isVip;


    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getIsTodaysign() {
        return isTodaysign;
    }

    public void setIsTodaysign(int isTodaysign) {
        this.isTodaysign = isTodaysign;
    }

    public int getContinuDay() {
        return continuDay;
    }

    public void setContinuDay(int continuDay) {
        this.continuDay = continuDay;
    }

    public int[] getWeekRewardlist() {
        return weekRewardlist;
    }

    public void setWeekRewardlist(int[] weekRewardlist) {
        this.weekRewardlist = weekRewardlist;
    }
}
