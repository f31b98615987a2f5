/*
 * Sends one file as a multipart form POST through the shared OkHttp client and reports how much of
 * the request body has been written. uploadFile wraps the multipart body in ProgressBody, whose
 * writeTo counts bytes as OkHttp streams them and calls onProgress whenever the whole percentage
 * changes. The reply is read on OkHttp's thread and handed to onSuccess on the main thread, while
 * transport errors and non-2xx replies go to onFail.
 */
package com.quavetor.cloudapp.net.upload;

import android.os.Handler;
import android.os.Looper;

import com.quavetor.cloudapp.net.RetrofitManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Multipart POST of one file to the upload url the server gave, reporting the percentage sent.
 */
public class UploadManager {

    public static void uploadFile(String url, UploadParam param, UploadProgressObserver<ResponseBody> observer) {
        // The whole file is one octet-stream part whose length comes from the file, so
        // contentLength below can give a real total for the percentage.
        RequestBody file = RequestBody.create(MediaType.parse("application/octet-stream"), param.getFile());
        // The form field name is the caller's fileName, while the part's filename is the file's
        // own name on disk.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(param.getFileName(), param.getFile().getName(), file).build();
        Request request = new Request.Builder().url(url).post(new ProgressBody(body, param, observer)).build();
        // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks below, and every
        // onProgress from writeTo, run off the main thread.
        RetrofitManager.getOKHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                observer.onFail(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is closed unread and reported as an IOException carrying only
                // the status, for example "HTTP 500".
                if (!response.isSuccessful()) {
                    response.close();
                    observer.onFail(new IOException("HTTP " + response.code()));
                    return;
                }
                // read here: the main thread must not touch the network
                ResponseBody result = ResponseBody.create(response.body().contentType(), response.body().bytes());
                new Handler(Looper.getMainLooper()).post(() -> observer.onSuccess(result));
            }
        });
    }

    /**
     * Type and length come straight from the multipart body and only writing is intercepted, so
     * the request headers are unchanged by the wrapper.
     */
    private static class ProgressBody extends RequestBody {
        private final RequestBody mBody;
        private final UploadParam mParam;
        private final UploadProgressObserver<?> mObserver;

        ProgressBody(RequestBody body, UploadParam param, UploadProgressObserver<?> observer) {
            mBody = body;
            mParam = param;
            mObserver = observer;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // total is -1 when the length is unknown, and the check below then reports 0
            // throughout.
            long total = contentLength();
            // A new counting sink is made on each writeTo, so if OkHttp writes the body a second
            // time, counting starts again from zero.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long mSent;
                int mLast = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mSent += byteCount;
                    // Whole percent, rounded down: 512 of 2048 bytes gives 25. The product is a
                    // long, so it does not overflow for large files.
                    int progress = total > 0 ? (int) (mSent * 100 / total) : 0;
                    // Reports only when the percentage moves, so one upload gives at most 101
                    // onProgress calls.
                    if (progress != mLast) {
                        mLast = progress;
                        mObserver.onProgress(mParam, progress);
                    }
                }
            });
            mBody.writeTo(counting);
            // Without this flush, bytes still held in the wrapper's buffer would not reach the
            // real sink and the last progress would not be reported.
            counting.flush();
        }
    }
}
