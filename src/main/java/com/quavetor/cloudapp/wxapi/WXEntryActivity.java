/*
 * Both onCreate and onNewIntent hand the launching intent to the IWXAPI kept by LoginManager,
 * which then calls onReq or onResp on this activity. Both callbacks end with finish, so the screen
 * closes once a callback has run.
 */
package com.quavetor.cloudapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.manager.login.LoginManager;

/**
 * WeChat's callback: an authorization code logs in or binds, as LoginManager.getIsLoginWechat says;
 * the result reaches LoginManager's listeners.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just passed to
        // handleIntent.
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
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The cast holds because the type was already checked to be COMMAND_SENDAUTH.
                String code = ((SendAuth.Resp) resp).code;
                LoginManager loginManager = LoginManager.getInstance();
                if (loginManager.getIsLoginWechat()) {
                    loginManager.loginWithWechat(code);
                } else {
                    loginManager.bindWechat(code);
                }
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.showShort(R.string.login_cancel);
            } else {
                // Any other error shows errStr, or the bare errCode number when errStr is null.
                ToastUtils.showShort(resp.errStr == null ? String.valueOf(resp.errCode) : resp.errStr);
            }
        }
        // Responses of other types are ignored, but they still close the activity.
        finish();
    }
}
