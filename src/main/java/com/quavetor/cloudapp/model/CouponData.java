/*
 * Holds a coupon response split into four lists of CouponDetail. None of the four fields carries
 * @SerializedName, so each list is read from a JSON key equal to its field name under Gson's
 * default naming. The four lists are independent: nothing here moves a coupon between them or
 * checks that a coupon sits in only one. CouponDetail is a non-static inner class, so code that
 * creates one by hand needs an enclosing CouponData instance.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CouponData {
    /**
     * An absent key leaves this list null rather than empty, so any caller that iterates it needs
     * a null check; the same holds for the other three lists.
     */
    private List<CouponDetail> list;

    private List<CouponDetail> notavaillist;

    private List<CouponDetail> usedlist;

    private List<CouponDetail> expirelist;

    public List<CouponDetail> getList() {
        return list;
    }

    public void setList(List<CouponDetail> list) {
        this.list = list;
    }

    public List<CouponDetail> getNotavaillist() {
        return notavaillist;
    }

    public void setNotavaillist(List<CouponDetail> notavaillist) {
        this.notavaillist = notavaillist;
    }

    public List<CouponDetail> getUsedlist() {
        return usedlist;
    }

    public void setUsedlist(List<CouponDetail> usedlist) {
        this.usedlist = usedlist;
    }

    public List<CouponDetail> getExpirelist() {
        return expirelist;
    }

    public void setExpirelist(List<CouponDetail> expirelist) {
        this.expirelist = expirelist;
    }

    /**
     * One coupon entry. Its amount fields are plain ints as sent, and no unit conversion or
     * arithmetic is done on them here.
     */
    public class CouponDetail implements Serializable {
        @SerializedName("coupon_cardid")
        private int couponCardid;

        /**
         * name, type and reason carry no annotation, so they bind to keys of the same name.
         */
        private String name;

        /**
         * The end day stays the raw JSON string; it is not parsed into a date here, so any
         * comparison has to parse it first.
         */
        @SerializedName("end_day")
        private String endDay;

        private int type;

        @SerializedName("reach_amount")
        private int reachAmount;

        @SerializedName("coupon_amount")
        private int couponAmount;

        /**
         * Gson matches the key spelled exactly discount_amout, and the field and its accessors
         * keep that spelling; changing the annotation text stops this field from being filled.
         */
        @SerializedName("discount_amout")
        private int discountAmout;

        private String reason;

        public int getCouponCardid() {
            return couponCardid;
        }

        public void setCouponCardid(int couponCardid) {
            this.couponCardid = couponCardid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEndDay() {
            return endDay;
        }

        public void setEndDay(String endDay) {
            this.endDay = endDay;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getReachAmount() {
            return reachAmount;
        }

        public void setReachAmount(int reachAmount) {
            this.reachAmount = reachAmount;
        }

        public int getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(int couponAmount) {
            this.couponAmount = couponAmount;
        }

        public int getDiscountAmout() {
            return discountAmout;
        }

        public void setDiscountAmout(int discountAmout) {
            this.discountAmout = discountAmout;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        /**
         * Includes all eight fields, with strings shown in quotes and ints bare.
         */
        @Override
        public String toString() {
            return "CouponDetail{" +
                    "couponCardid=" + couponCardid +
                    ", name='" + name + '\'' +
                    ", endDay='" + endDay + '\'' +
                    ", type=" + type +
                    ", reachAmount=" + reachAmount +
                    ", couponAmount=" + couponAmount +
                    ", discountAmout=" + discountAmout +
                    ", reason='" + reason + '\'' +
                    '}';
        }
    }
}
