/*
 * Converts dp and sp to whole pixels with the system display metrics; at density 2.0, 16 dp gives
 * 32 px.
 */
package com.quavetor.cloudapp.common;

import android.content.res.Resources;

public class ScreenUtil {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int sp2px(float sp) {
        return Math.round(sp * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }
}
