package com.quavetor.cloudapp.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okserver.upload.UploadTask;
import com.quavetor.cloudapp.bean.FileInfo;

/**
 * A row of the file list: type 1 folder, 2 file, with the file's upload task once it has one.
 */
public class MultipleItem implements MultiItemEntity {
    private final int itemType;
    private final FileInfo data;
    private UploadTask<String> task;

    public MultipleItem(int itemType, FileInfo data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public FileInfo getData() {
        return data;
    }

    public UploadTask<String> getTask() {
        return task;
    }

    public void setTask(UploadTask<String> task) {
        this.task = task;
    }
}
