/*
 * Creates payment orders on the server, drives the chosen payment SDK and reports the outcome to
 * the owning screen's WeakHandler. getOrderInfo, getRenewOreder and getUpgradeOrder each record
 * buyNow as the payment type and subject as mCurrentPay, then send their request with the shared
 * mCallback. That callback either finishes a "0.00" subject at once by opening MainActivity, or
 * stores the order id on the application and calls startPay. startPay runs Alipay (type 1) on a
 * worker thread or sends a WeChat request (type 2). Alipay results are confirmed through
 * getPayStatus, and outcomes reach the handler as message what 1 (success), 2 (fail) or 3
 * (waiting).
 */
package com.quavetor.cloudapp.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.badoo.mobile.util.WeakHandler;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.quavetor.cloudapp.CloudApplication;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.activity.MainActivity;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.manager.login.LoginManager;
import com.quavetor.cloudapp.model.AliPayResult;
import com.quavetor.cloudapp.model.OrderData;
import com.quavetor.cloudapp.net.ApiException;
import com.quavetor.cloudapp.net.NetUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayManager {
    Activity mActivity;
    WeakHandler mHandler;
    private OrderData mOrderData;
    /**
     * Overwritten by every order request, so a second request sent before the first response
     * arrives changes the type and subject that the first response is handled with.
     */
    private int mCurrentType;
    private String mCurrentPay;

    public PayManager(Activity activity, WeakHandler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    /**
     * Shared by all three order requests; how a response is handled depends on mCurrentType and
     * mCurrentPay as set by the most recent request.
     */
    Callback<OrderData> mCallback = new Callback<OrderData>() {
        @Override
        public void onResponse(Call<OrderData> call, Response<OrderData> response) {
            mOrderData = response.body();
            Log.d("pay....", "0 pay begin");
            // A subject of exactly "0.00" skips startPay entirely: the buying flag is reset,
            // bPayPhone is stored as true and MainActivity opens with extra "current" set to 0.
            // mCurrentPay is cleared so a later response does not take this path again.
            if (mCurrentPay != null && mCurrentPay.equals("0.00")) {
                Log.d("pay....", "0 pay finish");
                AppUtil.mIntIsBuying.set(1);
                mCurrentPay = null;
                AppUtil.getMyTinyDB(null).putBoolean("bPayPhone", true);
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.putExtra("current", 0);
                mActivity.startActivity(intent);
                return;
            }
            if (mOrderData != null) {
                ((CloudApplication) mActivity.getApplication()).setCurrentOrder(mOrderData.getOrderId());
                startPay(mOrderData, mCurrentType);
            }
        }

        @Override
        public void onFailure(Call<OrderData> call, Throwable t) {
            // Any failure resets the buying flag and shows a toast built from the error message;
            // no handler message is sent.
            AppUtil.mIntIsBuying.set(1);
            int code = -1;
            if (t instanceof ApiException) {
                code = ((ApiException) t).code;
            }

            ToastUtils.make()
                    .setTopIcon(R.drawable.tips_login_icon)
                    .setBgResource(R.layout.popup_login_tip)
                    .show(TextShowUtils.showNetExceptionStr(t.getMessage()));
        }
    };

    public void getOrderInfo(int deviceTypeId, int count, int autoRenewal, int payType, int buyNow, String subject, int optType) {
        mCurrentType = buyNow;
        mCurrentPay = subject;
        NetUtils.getInstance().buyOrder(deviceTypeId, count, autoRenewal, payType, buyNow, subject, optType, mCallback);
    }

    public void getRenewOreder(String cloudidList, int autoRenewal, int payType, int buyNow, String subject) {
        mCurrentType = buyNow;
        mCurrentPay = subject;
        NetUtils.getInstance().renewOrder(cloudidList, autoRenewal, payType, buyNow, subject, mCallback);
    }

    public void getUpgradeOrder(int deviceTypeId, int count, int autoRenewal, int payType, int buyNow, String subject, int optType) {
        mCurrentType = buyNow;
        mCurrentPay = subject;
        NetUtils.getInstance().upgradeOrder(deviceTypeId, count, autoRenewal, payType, buyNow, subject, optType, mCallback);
    }

    public int getCurrentType() {
        return mCurrentType;
    }

    public void setCurrentType(int mCurrentType) {
        this.mCurrentType = mCurrentType;
    }

    private void startPay(OrderData data, int type) {
        // A type other than 1 or 2, or a type whose SDK data is missing, starts no payment and
        // sends no handler message.
        if (type == 1 && data.getAliResponse().getContent() != null) {
            // payV2 returns its result map only when the Alipay flow ends, so it runs on a new
            // thread. The later sendFail or getPayStatus therefore posts to the handler from this
            // thread or from Retrofit's.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(mActivity);
                    Map<String, String> result = alipay.payV2(data.getAliResponse().getContent(), true);
                    Log.i("msp", result.toString());

                    AliPayResult payResult = new AliPayResult(result);
                    String resultStatus = payResult.getResultStatus();


                    // Only resultStatus "9000" leads to a server check of the order. Any other
                    // status is reported as failure directly, without asking the server.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        getPayStatus(mOrderData.getOrderId());
                    } else {
                        sendFail();
                    }
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if (type == 2 && data.getWxResponse() != null) {
            // This branch posts no handler message; the outcome of sendReq comes back through the
            // WeChat SDK's own response handling.
            IWXAPI wxapi = LoginManager.getInstance().getWxApi();
            OrderData.WxResponseData response = data.getWxResponse();
            if (response != null) {
                if (AppUtil.isWeChatAppInstalled(wxapi, mActivity)) {
                    // Every PayReq field is copied unchanged from the server's prepay response.
                    PayReq req = new PayReq();
                    req.appId = response.getAppid();
                    req.partnerId = response.getPartnerid();
                    req.prepayId = response.getPrepayId();
                    req.packageValue = response.getPackageValue();
                    req.nonceStr = response.getNoncestr();
                    req.timeStamp = response.getTimestamp();
                    req.sign = response.getSign();
                    wxapi.sendReq(req);
                } else {
                    // Without WeChat installed, the buying flag is reset and nothing else is
                    // reported.
                    AppUtil.mIntIsBuying.set(1);
                }
            }
        }
    }

    /**
     * Asks the server whether the order is paid. Code 1 with data.payed 1 sends success; code 1
     * with any other payed value sends waiting carrying that value; any other code, or a network
     * failure, sends fail. An empty body or unreadable JSON sends nothing. Example:
     * {"code":1,"data":{"payed":0}} produces message what 3 with arg1 0.
     */
    public void getPayStatus(long orderNum) {
        NetUtils.getInstance().getOrderPayed(orderNum, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() == null) {
                        return;
                    }
                    String res = response.body().string();
                    if (res != null) {
                        JSONObject object = new JSONObject(res);
                        int code = object.getInt("code");
                        if (code == 1) {
                            JSONObject dataObj = object.getJSONObject("data");
                            int payed = dataObj.getInt("payed");
                            if (payed == 1) {
                                sendSuccess();
                            } else {
                                sendWaiting(payed);
                            }
                            Log.d("YJ", "getPayStatus " + code + " payed " + payed);
                        } else {
                            sendFail();
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("YJ", "getPayStatus fail " + t.getMessage());
                sendFail();
            }
        });
    }

    /**
     * Besides handler message 1, the ACTION_PAY_SUCCESS broadcast reaches receivers outside the
     * handler's owner.
     */
    public void sendSuccess() {
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);

        Intent intent = new Intent("ACTION_PAY_SUCCESS");
        mActivity.sendBroadcast(intent);

        //去掉添加手机的限制
        AppUtil.getMyTinyDB(null).putBoolean("bPayPhone", true);
    }

    public void sendWaiting(int payed) {
        Message message = new Message();
        message.what = 3;
        // arg1 carries the server's payed value, so the handler receives the exact pending status.
        message.arg1 = payed;
        mHandler.sendMessage(message);
    }

    public void sendFail() {
        Message message = new Message();
        message.what = 2;
        mHandler.sendMessage(message);
    }
}
