// Stand-in for the Umeng push SDK's PushAgent (push SDK: a messaging server's client, cannot load here). There is no push
// server: register hands out a device token made here, and deliver(UMessage) is how a test makes a message arrive.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent sInstance;
    private static String sAppKey;
    private final Context mContext;
    private volatile UmengMessageHandler mMessageHandler;
    private String mDeviceToken;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public static void setup(Context context, String appKey, String messageSecret) {
        sAppKey = appKey;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public synchronized void register(UPushRegisterCallback callback) {
        if (sAppKey == null) {
            callback.onFailure("-1", "appkey not set");
            return;
        }
        if (mDeviceToken == null) {
            mDeviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(mDeviceToken);
    }

    public void deliver(UMessage message) {
        if (mMessageHandler != null) {
            mMessageHandler.dealWithNotificationMessage(mContext, message);
        }
    }
}
