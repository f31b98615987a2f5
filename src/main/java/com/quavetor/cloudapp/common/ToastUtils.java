/*
 * Shows a short toast with the application context, posting it to the main looper when called from
 * another thread.
 */
package com.quavetor.cloudapp.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts that may be requested from any thread.
 */
public class ToastUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void toastForShort(Context context, String msg) {
        // Using the application context keeps the toast from holding on to an Activity.
        Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            sMainHandler.post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static void toastForShort(Context context, int resId) {
        // The resource string is resolved on the calling thread before the toast is shown or
        // posted.
        toastForShort(context, context.getString(resId));
    }
}
