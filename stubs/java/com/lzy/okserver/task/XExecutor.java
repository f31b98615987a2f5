// Stands in for OkServer 2's XExecutor: a thread pool that says on the main thread when all its tasks have ended.
package com.lzy.okserver.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class XExecutor extends ThreadPoolExecutor {
    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }

    private final List<OnAllTaskEndListener> mListeners = new ArrayList<>();
    private final AtomicInteger mPending = new AtomicInteger();

    public XExecutor(int corePoolSize) {
        super(corePoolSize, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "OkUpload-" + mCount.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        mPending.incrementAndGet();
        try {
            super.execute(command);
        } catch (RuntimeException e) {
            mPending.decrementAndGet();
            throw e;
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (mPending.decrementAndGet() == 0) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mPending.get() != 0) return;
                List<OnAllTaskEndListener> listeners;
                synchronized (mListeners) {
                    listeners = new ArrayList<>(mListeners);
                }
                for (OnAllTaskEndListener listener : listeners) listener.onAllTaskEnd();
            });
        }
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }
}
