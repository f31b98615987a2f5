/*
 * Gives every screen a shared loading dialog, toasts, a click throttle and a PayManager that is
 * built when first asked for. The dialog is created once per activity and reused. Both showing and
 * hiding go through runOnUiThread, so network callbacks on other threads may call them. onDestroy
 * closes the dialog before the window goes away. The pay handler sets AppUtil.mIntIsBuying for
 * every message, then toasts a text for each of the three known codes.
 */
package com.quavetor.cloudapp;

import androidx.appcompat.app.AppCompatActivity;

import com.badoo.mobile.util.WeakHandler;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.ToastUtils;
import com.quavetor.cloudapp.dialog.LoadingDialog;
import com.quavetor.cloudapp.manager.PayManager;

import java.text.DecimalFormat;

/**
 * Base of the app's screens: the loading dialog and toasts of mvp.BaseView, a fast-click guard,
 * and the PayManager whose results (1 paid, 2 failed, 3 not confirmed yet) end the buying state.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * getClass() is the runtime class, so inside LoginActivity this is "LoginActivity".
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Two fixed decimals: 12 formats as "12.00" and 3.456 as "3.46".
     */
    protected DecimalFormat mDecFormat = new DecimalFormat("0.00");
    private LoadingDialog mLoadingDialog;
    private PayManager mPayManager;
    private long mLastClickTime;

    public void showLoadingDialog() {
        showLoading(null);
    }

    public void showLoadingDialog(int resId) {
        showLoading(getString(resId));
    }

    private void showLoading(String content) {
        runOnUiThread(() -> {
            // A dialog needs a live window, so nothing is shown on an activity that is finishing
            // or destroyed.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // Built on first use and kept, so later calls only change its text.
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
                mLoadingDialog.setCanceledOnTouchOutside(false);
            }
            mLoadingDialog.setLoadingContent(content);
            // Not shown a second time when another request starts while it is already up.
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        });
    }

    /**
     * Safe to call at any time, also after the screen is gone.
     */
    public void hideLoadingDialog() {
        runOnUiThread(() -> {
            if (mLoadingDialog != null && mLoadingDialog.isShowing() && !isDestroyed()) {
                mLoadingDialog.dismiss();
            }
        });
    }

    public void shortToast(String msg) {
        ToastUtils.toastForShort(this, msg);
    }

    public void shortToast(int msg) {
        ToastUtils.toastForShort(this, msg);
    }

    public void shortToastIcon(String msg) {
        com.blankj.utilcode.util.ToastUtils.make()
                .setTopIcon(R.drawable.tips_login_icon)
                .setBgResource(R.layout.popup_login_tip)
                .show(msg);
    }

    /**
     * True when called again within ms of the last accepted click.
     */
    public boolean isFastClick(int ms) {
        long now = System.currentTimeMillis();
        // A rejected click does not move mLastClickTime, and the very first call returns false
        // because the mark starts at 0. With ms 500 and the last accepted click at 1000, a call at
        // 1300 returns true, while one at 1600 returns false and becomes the new mark.
        if (now - mLastClickTime < ms) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }

    public PayManager getPayManager() {
        if (mPayManager == null) {
            mPayManager = new PayManager(this, new WeakHandler(msg -> {
                // Set before the switch, so it happens for every message, including codes other
                // than 1 to 3.
                AppUtil.mIntIsBuying.set(1);
                switch (msg.what) {
                    case 1:
                        shortToast("支付成功");
                        break;
                    case 2:
                        shortToast("支付失败");
                        break;
                    case 3:
                        shortToast("支付结果确认中，请稍后查看");
                        break;
                }
                // Returning true tells the handler that the message was consumed.
                return true;
            }));
        }
        return mPayManager;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
