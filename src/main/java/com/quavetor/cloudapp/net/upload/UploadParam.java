package com.quavetor.cloudapp.net.upload;

import java.io.File;

/**
 * One file to upload, sent as the form part named fileName.
 */
public class UploadParam {
    private String fileName;
    private File file;

    public UploadParam(String fileName, File file) {
        this.fileName = fileName;
        this.file = file;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }
}
