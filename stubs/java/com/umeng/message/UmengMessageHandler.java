// Stand-in for the Umeng push SDK's message handler (push SDK: a messaging server's client, cannot load here).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public abstract class UmengMessageHandler {
    public abstract void dealWithNotificationMessage(Context context, UMessage msg);
}
