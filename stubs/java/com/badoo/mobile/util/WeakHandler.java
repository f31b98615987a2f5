// Stands in for WeakHandler (com.badoo.mobile.util): a Handler on the creating thread's Looper whose queued messages hold the callback only weakly.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler {
    /** Kept strongly here, so the callback lives as long as this WeakHandler does. */
    private final Handler.Callback mCallback;
    private final Handler mExec;

    public WeakHandler(Handler.Callback callback) {
        mCallback = callback;
        mExec = new Handler(new WeakCallback(callback));
    }

    public final boolean sendMessage(Message msg) {
        return mExec.sendMessage(msg);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return mExec.sendMessageDelayed(msg, delayMillis);
    }

    private static class WeakCallback implements Handler.Callback {
        private final WeakReference<Handler.Callback> mRef;

        WeakCallback(Handler.Callback callback) {
            mRef = new WeakReference<>(callback);
        }

        @Override
        public boolean handleMessage(Message msg) {
            Handler.Callback callback = mRef.get();
            return callback != null && callback.handleMessage(msg);
        }
    }
}
