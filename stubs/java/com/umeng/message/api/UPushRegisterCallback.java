// Stand-in for the Umeng push SDK's register callback (push SDK: a messaging server's client, cannot load here).
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
