/*
 * Gson model of the reply to buyOrder, renewOrder and upgradeOrder: the new order id plus payment
 * data for one of two pay types. Only the response for the chosen pay type is present in the JSON,
 * so the other field stays null after parsing. The Alipay side is a single string; the WeChat side
 * is a set of request fields.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * New order; ali_response is filled for pay_type 1 (Alipay), wx_response for pay_type 2 (WeChat).
 */
public class OrderData {
    /**
     * order_id held as long, like the order number in MyOrderListData.
     */
    @SerializedName("order_id")
    private long orderId;
    @SerializedName("ali_response")
    private AliResponseData aliResponse;
    /**
     * Null when the order was placed with the Alipay type.
     */
    @SerializedName("wx_response")
    private WxResponseData wxResponse;

    public long getOrderId() {
        return orderId;
    }

    public AliResponseData getAliResponse() {
        return aliResponse;
    }

    public WxResponseData getWxResponse() {
        return wxResponse;
    }

    public class AliResponseData {
        /**
         * order string for PayTask.payV2
         */
        private String content;

        public String getContent() {
            return content;
        }
    }

    /**
     * Fields for the WeChat pay request, all kept as strings.
     */
    public class WxResponseData {
        private String appid;
        private String partnerid;
        /**
         * prepayid maps to prepayId; appid, partnerid, noncestr, timestamp and sign match their
         * field names.
         */
        @SerializedName("prepayid")
        private String prepayId;
        /**
         * package is a Java keyword, so this key maps to packageValue instead.
         */
        @SerializedName("package")
        private String packageValue;
        private String noncestr;
        /**
         * Kept as the string sent, not parsed to a number.
         */
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
