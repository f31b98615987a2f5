// Stands in for the QQ open SDK's UnionInfo: asks for the union id of a QQ session; with no QQ Connect server here it answers an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UnionInfo {
    public static final int ERROR_SESSION_INVALID = -7;
    public static final int ERROR_UNREACHABLE = -3;

    private final QQToken mToken;

    public UnionInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUnionId(IUiListener listener) {
        UiError error = mToken == null || !mToken.isSessionValid()
                ? new UiError(ERROR_SESSION_INVALID, "QQ登录已失效", "the QQ session is not valid")
                : new UiError(ERROR_UNREACHABLE, "无法连接QQ互联", "no QQ Connect server is reachable from this stand-in");
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
    }
}
