/*
 * A title-less dialog built in code: a vertical, centered layout with a progress spinner above a
 * line of text.
 */
package com.quavetor.cloudapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavetor.cloudapp.common.ScreenUtil;

/**
 * A spinner with a line of text.
 */
public class LoadingDialog extends Dialog {
    private final TextView mContent;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // The layout has 20 dp of padding all round and the text half of that above it, e.g. 40 px
        // and 20 px at density 2.0.
        int padding = ScreenUtil.dp2px(20);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        mContent = new TextView(context);
        mContent.setPadding(0, padding / 2, 0, 0);
        layout.addView(mContent);
        setContentView(layout);
        // Starts with the default text until a caller sets its own.
        setLoadingContent(null);
    }

    /**
     * null or empty shows the default text.
     */
    public void setLoadingContent(String content) {
        mContent.setText(TextUtils.isEmpty(content) ? "加载中..." : content);
    }
}
