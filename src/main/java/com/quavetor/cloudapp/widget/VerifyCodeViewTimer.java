/*
 * Takes the total time and the tick interval in milliseconds. Nothing changes on the view until
 * start() is called.
 */
package com.quavetor.cloudapp.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.quavetor.cloudapp.R;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复
 */
public class VerifyCodeViewTimer extends CountDownTimer {
    private final TextView mView;

    public VerifyCodeViewTimer(TextView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mView = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mView.setEnabled(false);
        // Integer division truncates, so 59,999 ms left shows 59.
        mView.setText(mView.getContext().getString(R.string.verify_code_countdown, (int) (millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        mView.setEnabled(true);
        mView.setText(R.string.get_verify_code);
    }
}
