/*
 * Runs a callback repeatedly on the main thread, with at most one pending task per timer because
 * each start cancels the previous one.
 */
package com.quavetor.cloudapp.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls back on the main thread every interval until killed.
 */
public class BaseTimer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTask;

    public interface TimerCallBack {
        void callback();
    }

    public void startInterval(long interval, TimerCallBack callBack) {
        killTimer();
        mTask = new Runnable() {
            @Override
            public void run() {
                // The next run is posted before the callback, so a killTimer call made inside the
                // callback removes that run and stops the timer.
                mHandler.postDelayed(this, interval);
                callBack.callback();
            }
        };
        mHandler.postDelayed(mTask, interval);
    }

    public void killTimer() {
        if (mTask != null) {
            mHandler.removeCallbacks(mTask);
            mTask = null;
        }
    }
}
