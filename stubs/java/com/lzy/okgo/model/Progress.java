// Stands in for OkGo 3's Progress: the state of one upload, as stored by UploadManager.
package com.lzy.okgo.model;

import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;

public class Progress implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    @SuppressWarnings("rawtypes")
    public PostRequest request;
    public int status;
    public float fraction;
    public long currentSize;
    public long totalSize = -1;
    /** bytes per second while LOADING */
    public transient long speed;
    public Serializable extra1;
    public transient Throwable exception;
}
