package com.quavetor.cloudapp.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.quavetor.cloudapp.R;

/**
 * Texts shown for server errors, coupons, group names and prices.
 */
public class TextShowUtils {
    private static final int GROUP_NAME_MAX = 12;

    /**
     * True when the message comes from the connection (no answer from the server) rather than
     * from the server itself.
     */
    public static boolean isNetException(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return true;
        }
        String m = msg.toLowerCase();
        return m.contains("failed to connect") || m.contains("timeout") || m.contains("timed out")
                || m.contains("unable to resolve host") || m.contains("connection") || m.contains("network")
                || m.contains("end of stream");
    }

    public static String showNetExceptionStr(String msg) {
        return isNetException(msg) ? ContextProvider.get().getString(R.string.please_check_internet) : msg;
    }

    public static void showNetException(String msg) {
        ToastUtils.toastForShort(ContextProvider.get(), showNetExceptionStr(msg));
    }

    /**
     * Summary of the usable coupons; with none it is the "cannot use" text that the pay screens
     * look for.
     */
    public static String couponName(int count) {
        if (count <= 0) {
            return ContextProvider.get().getString(R.string.coupon_cannot_use);
        }
        return count + "张可用";
    }

    /**
     * Long group names are cut for their one-line title.
     */
    public static String groupName(String name) {
        if (name == null) {
            return "";
        }
        return name.length() > GROUP_NAME_MAX ? name.substring(0, GROUP_NAME_MAX) + "…" : name;
    }

    /**
     * Shows a price as "¥" plus the amount, with the sign and the decimals smaller than the units.
     */
    public static void setSize(TextView view, String price) {
        SpannableString text = new SpannableString("¥" + price);
        text.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int dot = text.toString().indexOf('.');
        if (dot > 0) {
            text.setSpan(new RelativeSizeSpan(0.6f), dot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
    }
}
