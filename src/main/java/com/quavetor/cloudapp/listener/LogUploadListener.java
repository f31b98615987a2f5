/*
 * Receives each callback of an OkServer upload task and writes it as one debug log line under a
 * fixed tag. It keeps no state of its own.
 */
package com.quavetor.cloudapp.listener;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.upload.UploadListener;

/**
 * Writes every event of an upload task to the log.
 */
public class LogUploadListener<T> extends UploadListener<T> {
    private static final String TAG = "LogUploadListener";

    /**
     * Gives the superclass TAG as this listener's tag, so every instance registers under the same
     * tag.
     */
    public LogUploadListener() {
        super(TAG);
    }

    @Override
    public void onStart(Progress progress) {
        Log.d(TAG, "onStart: " + progress.tag);
    }

    @Override
    public void onProgress(Progress progress) {
        // Logs bytes sent so far over total bytes, e.g. "onProgress: a 512/2048" for a quarter
        // done.
        Log.d(TAG, "onProgress: " + progress.tag + " " + progress.currentSize + "/" + progress.totalSize);
    }

    @Override
    public void onError(Progress progress) {
        Log.d(TAG, "onError: " + progress.tag);
    }

    @Override
    public void onFinish(T result, Progress progress) {
        // The result is printed through its toString.
        Log.d(TAG, "onFinish: " + progress.tag + " " + result);
    }

    @Override
    public void onRemove(Progress progress) {
        Log.d(TAG, "onRemove: " + progress.tag);
    }
}
