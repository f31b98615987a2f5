/*
 * Gson model for myOrderList: a total and a list of orders. Each order carries an int id, a long
 * order number, level, meal and model names, price, series, pay type, coupon price and pay time.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyOrderListData {
    private int total;
    private List<MyOrderDetail> list;

    public int getTotal() {
        return total;
    }

    public List<MyOrderDetail> getList() {
        return list;
    }

    /**
     * pay_time in seconds, 0: unpaid
     */
    public class MyOrderDetail {
        /**
         * An int id, separate from the long order_id.
         */
        private int id;
        /**
         * Held as long, so order numbers above 2147483647 still parse without overflow.
         */
        @SerializedName("order_id")
        private long orderId;
        @SerializedName("level_id")
        private int levelId;
        @SerializedName("meal_name")
        private String mealName;
        @SerializedName("model_name")
        private String modelName;
        /**
         * price and coupon_price are strings here, unlike the float prices in the meal models, so
         * they keep the server's text as sent.
         */
        private String price;
        @SerializedName("cloud_series")
        private String cloudSeries;
        /**
         * pay_type arrives as an int code.
         */
        @SerializedName("pay_type")
        private int payType;
        @SerializedName("coupon_price")
        private String couponPrice;
        @SerializedName("pay_time")
        private long payTime;

        public int getId() {
            return id;
        }

        public long getOrderId() {
            return orderId;
        }

        public int getLevelId() {
            return levelId;
        }

        public String getMealName() {
            return mealName;
        }

        public String getModelName() {
            return modelName;
        }

        public String getPrice() {
            return price;
        }

        public String getCloudSeries() {
            return cloudSeries;
        }

        public int getPayType() {
            return payType;
        }

        public String getCouponPrice() {
            return couponPrice;
        }

        /**
         * Returns the raw seconds value, or 0 for an unpaid order, without conversion.
         */
        public long getPayTime() {
            return payTime;
        }
    }
}
