/*
 * Like the login entry screen, it passes each intent to LoginManager's IWXAPI and closes after
 * onReq or onResp. TAG and getPayManager are not declared here, so they come from BaseActivity.
 */
package com.quavetor.cloudapp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.CloudApplication;
import com.quavetor.cloudapp.manager.login.LoginManager;

/**
 * WeChat Pay's result: a paid order (the one CloudApplication keeps) is checked with the server,
 * anything else reports failure; PayManager's handler ends the buying state.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        LoginManager.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp type=" + resp.getType() + " errCode=" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The order id is read from the application when the answer arrives, so whatever
                // id it holds at that moment is the one checked with the server.
                getPayManager().getPayStatus(((CloudApplication) getApplication()).getCurrentOrderId());
            } else {
                // Every non-OK code, a user cancel included, is reported through sendFail.
                getPayManager().sendFail();
            }
        }
        finish();
    }
}
