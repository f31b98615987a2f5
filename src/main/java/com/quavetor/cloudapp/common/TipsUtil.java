/*
 * Shows white, centered text with an icon above it in a popup over the Activity's window, and
 * dismisses it after duration milliseconds.
 */
package com.quavetor.cloudapp.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavetor.cloudapp.R;

/**
 * A tip over the middle of the screen for a given time, in the style of the login toasts.
 */
public class TipsUtil {

    public static void popUpLoginTip(Activity activity, String text, int duration) {
        TextView tip = new TextView(activity);
        tip.setText(text);
        tip.setTextColor(Color.WHITE);
        tip.setGravity(Gravity.CENTER);
        int padding = ScreenUtil.dp2px(16);
        tip.setPadding(padding, padding, padding, padding);
        tip.setBackgroundResource(R.layout.popup_login_tip);
        tip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tips_login_icon, 0, 0);
        PopupWindow popup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View root = activity.getWindow().getDecorView();
        popup.showAtLocation(root, Gravity.CENTER, 0, 0);
        // The dismissal is posted on the decor view. It is skipped when the popup is already gone
        // or the Activity has been destroyed, since its window no longer exists then.
        root.postDelayed(() -> {
            if (popup.isShowing() && !activity.isDestroyed()) {
                popup.dismiss();
            }
        }, duration);
    }
}
