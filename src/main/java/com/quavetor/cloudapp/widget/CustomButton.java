/*
 * Wraps one inflated TextView used as a button. It switches that view between enabled with a
 * caller-chosen background and disabled with the grey disable background. getButton exposes the
 * inner view, which is where click listeners go.
 */
package com.quavetor.cloudapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavetor.cloudapp.R;

/**
 * 带状态的按钮：可点时使用传入的背景，不可点时灰色
 */
public class CustomButton extends FrameLayout {
    private final TextView mButton;

    public CustomButton(Context context) {
        this(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_custom_button, this, true);
        mButton = findViewById(R.id.custom_button);
    }

    public View getButton() {
        return mButton;
    }

    public void setButtonText(String text) {
        mButton.setText(text);
    }

    public void setUnEnable() {
        mButton.setEnabled(false);
        mButton.setBackgroundResource(R.drawable.bg_common_btn_disable);
    }

    /**
     * The background must be passed again on each enable, because disabling replaced it.
     */
    public void setEnable(int bgDrawableRes) {
        mButton.setEnabled(true);
        mButton.setBackgroundResource(bgDrawableRes);
    }
}
