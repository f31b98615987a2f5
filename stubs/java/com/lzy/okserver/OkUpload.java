// Stands in for OkServer 2's OkUpload: the upload tasks by tag and the pool that runs them.
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.task.XExecutor;
import com.lzy.okserver.upload.UploadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OkUpload {
    private static final OkUpload INSTANCE = new OkUpload();

    private final XExecutor mThreadPool = new XExecutor(1);
    private final ConcurrentHashMap<String, UploadTask<?>> mTaskMap = new ConcurrentHashMap<>();

    public static OkUpload getInstance() {
        return INSTANCE;
    }

    /** A new task for the request; it takes the place of an earlier task with the same tag. */
    public static <T> UploadTask<T> request(String tag, PostRequest<T> request) {
        UploadTask<T> task = new UploadTask<>(tag, request);
        INSTANCE.mTaskMap.put(tag, task);
        return task;
    }

    /** The tasks of saved records: the live task where one has the tag, else a new one. */
    public static List<UploadTask<?>> restore(List<Progress> progressList) {
        List<UploadTask<?>> tasks = new ArrayList<>();
        for (Progress progress : progressList) {
            UploadTask<?> task = INSTANCE.mTaskMap.get(progress.tag);
            if (task == null) {
                // a record left WAITING or LOADING by an ended process is no longer running
                if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) progress.status = Progress.PAUSE;
                task = new UploadTask<>(progress);
                INSTANCE.mTaskMap.put(progress.tag, task);
            }
            tasks.add(task);
        }
        return tasks;
    }

    public XExecutor getThreadPool() {
        return mThreadPool;
    }

    public Map<String, UploadTask<?>> getTaskMap() {
        return mTaskMap;
    }

    public void addOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        mThreadPool.addOnAllTaskEndListener(listener);
    }

    public void removeOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        mThreadPool.removeOnAllTaskEndListener(listener);
    }

    /** Stops every task and deletes it with its record. */
    public void removeAll() {
        for (UploadTask<?> task : new ArrayList<>(mTaskMap.values())) {
            task.remove();
        }
    }

    /** Drops the tag's entry if it still maps to this task. */
    public void removeTask(String tag, UploadTask<?> task) {
        mTaskMap.remove(tag, task);
    }
}
