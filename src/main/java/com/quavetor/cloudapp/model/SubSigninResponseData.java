/*
 * Holds the result of a sign-in call: the integral after the call, the consecutive-day count, and
 * the reward amount, all as ints.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

public class SubSigninResponseData {
    /**
     * integral has no annotation and binds to the key integral.
     */
    private int integral;

    @SerializedName("continu_day")
    private int continuDay;

    /**
     * reward_integral is stored separately; nothing here adds it to integral or checks one against
     * the other.
     */
    @SerializedName("reward_integral")
    private int rewardIntegral;

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getContinuDay() {
        return continuDay;
    }

    public void setContinuDay(int continuDay) {
        this.continuDay = continuDay;
    }

    public int getRewardIntegral() {
        return rewardIntegral;
    }

    public void setRewardIntegral(int rewardIntegral) {
        this.rewardIntegral = rewardIntegral;
    }
}
