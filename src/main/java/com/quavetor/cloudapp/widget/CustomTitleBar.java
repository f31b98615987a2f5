/*
 * Title bar inflated from its layout, with a back arrow, a title and an optional right-hand text.
 * Title and right text come from the ctbTitle and ctbRightText XML attributes. The right text is
 * shown only when that attribute is set or when summaryVisibility turns it on. The back arrow
 * finishes the hosting activity until setLeftClick replaces that listener.
 */
package com.quavetor.cloudapp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavetor.cloudapp.R;

/**
 * 页面标题栏：左侧返回（默认关闭页面）、标题、右侧文字按钮
 */
public class CustomTitleBar extends RelativeLayout {
    private final TextView mTitle;
    private final TextView mRight;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        mTitle = findViewById(R.id.title_bar_text);
        mRight = findViewById(R.id.title_bar_right);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar);
        mTitle.setText(a.getString(R.styleable.CustomTitleBar_ctbTitle));
        String right = a.getString(R.styleable.CustomTitleBar_ctbRightText);
        // Recycled after both reads and before the values are used, because a TypedArray must be
        // returned once done.
        a.recycle();
        if (right != null) {
            mRight.setText(right);
            mRight.setVisibility(VISIBLE);
        }
        findViewById(R.id.title_bar_back).setOnClickListener(v -> {
            // When the view is inflated with a context that is not an Activity, such as a wrapper,
            // the default back click does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setLeftClick(View.OnClickListener listener) {
        findViewById(R.id.title_bar_back).setOnClickListener(listener);
    }

    public void setRigihtClick(View.OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }

    public void summaryVisibility(boolean visible) {
        mRight.setVisibility(visible ? VISIBLE : GONE);
    }
}
