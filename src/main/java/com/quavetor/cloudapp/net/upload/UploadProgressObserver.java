package com.quavetor.cloudapp.net.upload;

/**
 * Result of {@link UploadManager#uploadFile}: onProgress and onFail come on the upload's thread,
 * onSuccess on the main thread.
 */
public abstract class UploadProgressObserver<T> {

    public abstract void onSuccess(T t);

    public abstract void onFail(Throwable t);

    public abstract void onProgress(UploadParam uploadParams, int progress);
}
