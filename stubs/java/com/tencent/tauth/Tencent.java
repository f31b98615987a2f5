// Stands in for the QQ open SDK's Tencent (sign-in and share): answers as on a phone where QQ is not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

/**
 * Keeps one QQToken, filled by setAccessToken and setOpenId. login and shareToQQ post a
 * QQ-not-installed UiError to the listener on the main looper. onActivityResultData claims only
 * the login and share request codes, and it reports a cancelled result through onCancel.
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final QQToken mToken = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public String getAccessToken() {
        return mToken.getAccessToken();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    /** No QQ screen is ever started here, so only a cancelled QQ request code is answered (onCancel). */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE) return false;
        if (resultCode == Activity.RESULT_CANCELED && listener != null) listener.onCancel();
        return true;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return onActivityResultData(requestCode, resultCode, data, null);
    }

    private static void notInstalled(IUiListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ未安装", "QQ is not installed on this device")));
    }
}
