// Stands in for OkServer 2's UploadTask: one multipart upload over OkHttp, run on OkUpload's pool, reported to its listeners on the main thread.
package com.lzy.okserver.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.OkUpload;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class UploadTask<T> implements Runnable {
    private static final long REFRESH_MS = 300;

    public Progress progress;
    private final Map<Object, UploadListener<T>> mListeners = new LinkedHashMap<>();
    private volatile Call mCall;

    public UploadTask(String tag, PostRequest<T> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.status = Progress.NONE;
        progress.request = request;
    }

    public UploadTask(Progress progress) {
        this.progress = progress;
    }

    public UploadTask<T> extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    /** Writes the task's record, which later status changes keep up to date. */
    public UploadTask<T> save() {
        UploadManager.getInstance().replace(progress);
        return this;
    }

    /** A listener with the same tag takes the place of the earlier one. */
    public UploadTask<T> register(UploadListener<T> listener) {
        if (listener != null) {
            synchronized (mListeners) {
                mListeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    public void unRegister(String tag) {
        synchronized (mListeners) {
            mListeners.remove(tag);
        }
    }

    /** Queues the upload; a task that is waiting or uploading is left as it is, any other one starts again. */
    public void start() {
        synchronized (this) {
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) return;
            progress.status = Progress.WAITING;
            progress.currentSize = 0;
            progress.fraction = 0;
            progress.speed = 0;
            progress.exception = null;
        }
        UploadManager.getInstance().update(progress);
        post(mOnStart);
        OkUpload.getInstance().getThreadPool().execute(this);
    }

    /** Stops the upload and deletes the task and its record. */
    public void remove() {
        synchronized (this) {
            progress.status = Progress.NONE;
        }
        Call call = mCall;
        if (call != null) call.cancel();
        UploadManager.getInstance().delete(progress.tag);
        OkUpload.getInstance().removeTask(progress.tag, this);
        post(mOnRemove);
    }

    @Override
    public void run() {
        synchronized (this) {
            if (progress.status != Progress.WAITING) return;
            progress.status = Progress.LOADING;
        }
        UploadManager.getInstance().update(progress);
        post(mOnProgress);
        @SuppressWarnings("unchecked")
        PostRequest<T> request = progress.request;
        try {
            RequestBody body = new CountingBody(request.generateRequestBody());
            progress.totalSize = body.contentLength();
            OkHttpClient client = OkGo.getInstance().getOkHttpClient();
            Response response;
            for (int attempt = 0; ; attempt++) {
                Call call = client.newCall(request.createRequest(body));
                mCall = call;
                if (progress.status != Progress.LOADING) call.cancel();
                try {
                    response = call.execute();
                    break;
                } catch (IOException e) {
                    if (call.isCanceled() || attempt >= OkGo.getInstance().getRetryCount()) throw e;
                }
            }
            T result;
            try (Response r = response) {
                if (!r.isSuccessful()) throw new IOException("HTTP " + r.code() + " " + r.message());
                result = request.getConverter().convertResponse(r);
            }
            synchronized (this) {
                if (progress.status != Progress.LOADING) return;
                progress.status = Progress.FINISH;
                progress.fraction = 1;
                progress.speed = 0;
            }
            UploadManager.getInstance().update(progress);
            post(listener -> {
                listener.onProgress(progress);
                listener.onFinish(result, progress);
            });
        } catch (Throwable e) {
            synchronized (this) {
                if (progress.status != Progress.LOADING) return;
                progress.status = Progress.ERROR;
                progress.exception = e;
                progress.speed = 0;
            }
            UploadManager.getInstance().update(progress);
            post(mOnError);
        } finally {
            mCall = null;
        }
    }

    private interface Event<T> {
        void send(UploadListener<T> listener);
    }

    private final Event<T> mOnStart = listener -> {
        listener.onStart(progress);
        listener.onProgress(progress);
    };
    private final Event<T> mOnProgress = listener -> listener.onProgress(progress);
    private final Event<T> mOnError = listener -> {
        listener.onProgress(progress);
        listener.onError(progress);
    };
    private final Event<T> mOnRemove = listener -> listener.onRemove(progress);

    private void post(Event<T> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<UploadListener<T>> listeners;
            synchronized (mListeners) {
                listeners = new ArrayList<>(mListeners.values());
            }
            for (UploadListener<T> listener : listeners) event.send(listener);
        });
    }

    /** Counts the bytes sent and reports progress and speed every REFRESH_MS. */
    private class CountingBody extends RequestBody {
        private final RequestBody mDelegate;

        CountingBody(RequestBody delegate) {
            mDelegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mDelegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            progress.currentSize = 0;
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long mLastTime = SystemClock.elapsedRealtime();
                private long mLastSize;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    progress.currentSize += byteCount;
                    if (progress.totalSize > 0) progress.fraction = progress.currentSize * 1f / progress.totalSize;
                    long now = SystemClock.elapsedRealtime();
                    if (now - mLastTime >= REFRESH_MS || progress.currentSize == progress.totalSize) {
                        progress.speed = (progress.currentSize - mLastSize) * 1000 / Math.max(1, now - mLastTime);
                        mLastTime = now;
                        mLastSize = progress.currentSize;
                        post(mOnProgress);
                    }
                }
            });
            mDelegate.writeTo(counting);
            counting.flush();
        }
    }
}
